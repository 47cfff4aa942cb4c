/*
 * Turns any throwable from a request into a ResponeException that carries a numeric code and a
 * short message for display. handleException passes an existing ResponeException, including a
 * ServerException, through unchanged. Any other error is wrapped as the cause of a new one. HTTP
 * errors keep their status code, and the other cases get one of the constants from 1000 up.
 */
package net.quatenex.netstudy.tool.net.retrofit;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import retrofit2.HttpException;

/**
 * Maps any error of a request to one ResponeException with a code and a message to show.
 */
public class HttpExceptionHandle {

    private static final int UNKNOWN = 1000;
    private static final int PARSE_ERROR = 1001;
    private static final int NETWORK_ERROR = 1002;
    private static final int HTTP_ERROR = 1003;
    private static final int SSL_ERROR = 1005;
    private static final int TIMEOUT_ERROR = 1006;

    public static ResponeException handleException(Throwable e) {
        if (e instanceof ResponeException) {
            return (ResponeException) e;
        }
        ResponeException ex = new ResponeException();
        ex.initCause(e);
        // The checks run from specific to general. SocketTimeoutException, ConnectException,
        // UnknownHostException and SSLException are all IOExceptions, so a timeout gets 1006
        // instead of the plain network code 1002 only because it is tested before IOException.
        if (e instanceof HttpException) {
            // For example, a 404 reply gives code 404 with the network error message.
            ex.code = ((HttpException) e).code();
            ex.message = "网络错误";
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            ex.code = PARSE_ERROR;
            ex.message = "解析错误";
        } else if (e instanceof SocketTimeoutException) {
            ex.code = TIMEOUT_ERROR;
            ex.message = "连接超时";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            ex.code = NETWORK_ERROR;
            ex.message = "连接失败";
        } else if (e instanceof SSLException) {
            ex.code = SSL_ERROR;
            ex.message = "证书验证失败";
        } else if (e instanceof IOException) {
            ex.code = NETWORK_ERROR;
            ex.message = "网络异常";
        } else {
            ex.code = UNKNOWN;
            ex.message = "未知错误";
        }
        return ex;
    }

    /**
     * Unchecked, so interceptors and converters can throw it through OkHttp and Retrofit.
     */
    public static class ResponeException extends RuntimeException {
        public int code;
        /**
         * getMessage returns this field, so an unset message gives null.
         */
        public String message;

        @Override
        public String getMessage() {
            return message;
        }
    }

    /**
     * A reply whose envelope says failure: the server's code, msg, title and the raw body.
     */
    public static class ServerException extends ResponeException {
        public String title;
        public String data;
    }
}
