/*
 * Base of all form fields, holding only the field name; subclasses add the value, path or bytes
 * sent with it.
 */
package com.quaviro.http;

/**
 * One field of a form sent by FormEntity: urlencoded when every item is a StringFormItem,
 * multipart when a FileFormItem or ByteArrayFormItem is among them.
 */
public abstract class FormItem {
    protected String key;

    public FormItem(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
