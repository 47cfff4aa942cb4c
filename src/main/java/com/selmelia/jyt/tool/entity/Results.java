package com.selmelia.jyt.tool.entity;

/**
 * Outcome of a chat request: success flag, server message and payload, plus how a failure came
 * about (HTTP code, timeout, connection error, or a refusal by the server itself: work).
 */
public class Results {
    private final boolean success;
    private final String message;
    private final Object object;
    private int responseCode;
    private boolean timeout;
    private boolean connectException;
    private boolean work;

    public Results(boolean success, String message) {
        this(success, message, null);
    }

    public Results(boolean success, String message, Object object) {
        this.success = success;
        this.message = message;
        this.object = object;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Object getObject() {
        return object;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public boolean isTimeout() {
        return timeout;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }

    public boolean isConnectException() {
        return connectException;
    }

    public void setConnectException(boolean connectException) {
        this.connectException = connectException;
    }

    public boolean isWork() {
        return work;
    }

    public void setWork(boolean work) {
        this.work = work;
    }
}
