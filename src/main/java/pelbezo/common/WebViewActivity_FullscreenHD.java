/*
 * Same behaviour as WebViewActivity, under a separate activity class.
 */
package pelbezo.common;

public class WebViewActivity_FullscreenHD extends WebViewActivity
{

}
