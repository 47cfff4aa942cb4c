/*
 * Exposes one static, thread-safe map of string keys to string values, shared across the whole
 * process.
 */
package net.quatenex.netstudy.landing.base.business.grade;

import java.util.concurrent.ConcurrentHashMap;

public class GradeManager {


       public static ConcurrentHashMap<String, String> dialogMap = new ConcurrentHashMap<>();

}
