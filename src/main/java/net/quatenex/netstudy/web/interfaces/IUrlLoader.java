package net.quatenex.netstudy.web.interfaces;

import java.util.Map;

/**
 * <p>
 * 描述: 所有加载的源头
 * </p>
 */

public interface IUrlLoader {

    /**
     * 通过URL加载
     *
     * @param url
     */
    void loadUrl(String url);

    /**
     * 通过url加载，另外添加http头
     *
     * @param url
     * @param additionalHttpHeaders
     */
    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    /**
     * 重新刷新当前页面
     */
    void reload();

    /**
     * 通过加载数据的方式加载
     *
     * @param data
     * @param mimeType
     * @param encoding
     */
    void loadData(String data, String mimeType, String encoding);

    /**
     * 停止加载
     */
    void stopLoading();

    /**
     * @param baseUrl
     * @param data
     * @param mimeType
     * @param encoding
     * @param historyUrl
     */
    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    /**
     * 以POST方式加载url
     *
     * @param url
     * @param postData
     */
    void postUrl(String url, byte[] postData);

}
