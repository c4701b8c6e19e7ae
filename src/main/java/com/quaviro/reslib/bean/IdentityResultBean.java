/*
 * A plain holder whose single data string Gson fills by field name.
 */
package com.quaviro.reslib.bean;

/**
 * Answer of wzauth/getAuthResult (InternetVisitor.getIdentityResult), read by Gson.
 */
public class IdentityResultBean {
    private String data;

    public String getData() {
        return data;
    }
}
