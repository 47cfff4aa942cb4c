package net.quatenex.netstudy.landing.base.net;

import java.io.Serializable;

/**
 * Envelope of every API reply: {"code", "msg", "title", "data"}; subclasses add their typed data.
 */
public class BaseResponse implements Serializable {
    private int code;
    private String msg;
    private String title;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    /**
     * 200 and the 2xxx codes (2000 pay, 2001/2002 login) succeed, as do the 15xxxx bind codes of a
     * login (150005, 150006); 4xxx, 9xxx, 401 and the rest go to onError.
     */
    public boolean isOk() {
        return code == 200 || code / 1000 == 2 || code / 10000 == 15;
    }
}
