/*
 * A read-only pair: code and message have getters but no setters, so they are filled only by
 * whatever parses a reply into this object.
 */
package com.quaviro.sled.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

/**
 * A server reply {code, message}; read from JSON only, never stored.
 */
public class MessageCodeModel extends Model {
    @Column(name = "code")
    private String code;
    @Column(name = "message")
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
