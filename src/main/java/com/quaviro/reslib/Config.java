package com.quaviro.reslib;

public class Config {

    /**
     * Compile-time constant, so callers inline it; changing it requires recompiling them.
     */
    public static final boolean ENABLE_DEBUG = false;
}
