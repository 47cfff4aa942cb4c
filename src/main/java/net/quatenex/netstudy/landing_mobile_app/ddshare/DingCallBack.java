/*
 * An empty public class that declares no members of its own.
 */
package net.quatenex.netstudy.landing_mobile_app.ddshare;

public class DingCallBack {
}
