/*
 * Supplies a JavaScript bridge object and its name, and takes the owning IWebView.
 */
package net.quatenex.netstudy.web.interfaces;

/**
 * <p>
 * 描述:js交互接口提供者接口
 * </p>
 */
public interface IJsInteractiveOffer {

    Object offer();

    String offerName();

    void setWebView(IWebView webView);


}
