package com.elvoria.shuju.enity;

/**
 * A plain server answer: error code ("1" is success) and msg, a text or an object.
 */
public class ResponseEnity {
    private String error;
    private Object msg;

    public String getError() {
        return error;
    }

    public Object getMsg() {
        return msg;
    }
}
