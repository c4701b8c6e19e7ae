/*
 * Read-only holder of one choice's action text.
 */
package com.quaviro.sled.model;

/**
 * One choice of the face or voiceprint list; action is the text shown.
 */
public class FaceOrIsvType {
    private String action;

    public String getAction() {
        return action;
    }
}
