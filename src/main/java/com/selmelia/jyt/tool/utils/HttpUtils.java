package com.selmelia.jyt.tool.utils;

import com.selmelia.jyt.tool.common.AppConstants;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters of the chat HTTP API: common device fields, removal of empty values, the
 * form fields (File values go as multipart parts) and their query-string form for logs.
 */
public class HttpUtils {

    public static void addCommonParams(Map<String, Object> params, int mode) {
        params.put("deviceType", AppConstants.deviceType);
        params.put("deviceModel", AppConstants.deviceModel);
        params.put("osVersion", AppConstants.osVersion);
        params.put("sdkVersion", AppConstants.sdkVersion);
    }

    public static void deleteEmptyParam(Map<String, Object> params) {
        Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Object value = it.next().getValue();
            if (value == null || (value instanceof String && ((String) value).length() == 0)) {
                it.remove();
            }
        }
    }

    /** The fields as sent: files as they are, every other value as its text. */
    public static Map<String, Object> getMultiParams(int mode, Map<String, Object> params) {
        Map<String, Object> multi = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            multi.put(e.getKey(), e.getValue() instanceof File ? e.getValue() : String.valueOf(e.getValue()));
        }
        return multi;
    }

    public static String getParams(int mode, Map<String, Object> multiParams) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : multiParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }
}
