package com.selmelia.jyt.tool.entity;

/**
 * One argument of BaseHttpTask.execute: the URL, then the parameter map.
 */
public class Params {
    private final Object object;

    public Params(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }
}
