/*
 * Declares an empty subclass that keeps VPAndroidJavaScriptInterface's behavior unchanged.
 */
package pelbezo.weblogin;

import pelbezo.common.VPAndroidJavaScriptInterface;

public class VPAndroidJavaScriptInterfaceNewPassword extends VPAndroidJavaScriptInterface {
}
