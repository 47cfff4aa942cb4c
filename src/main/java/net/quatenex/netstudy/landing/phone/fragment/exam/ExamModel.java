/*
 * An empty class with no fields or methods.
 */
package net.quatenex.netstudy.landing.phone.fragment.exam;

public class ExamModel {

}
