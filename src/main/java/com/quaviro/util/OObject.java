/*
 * A mutable single-value box, e.g. an OObject<String> passed in and filled by the callee with set.
 */
package com.quaviro.util;

/**
 * Holds one value, so that a callee can hand a result back through a parameter.
 */
public class OObject<T> {

    private T value;

    public OObject() {
    }

    public OObject(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
