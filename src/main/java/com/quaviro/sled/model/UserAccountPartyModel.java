/*
 * The two names have getters but no setters, so they are filled only by reflection-based parsing
 * or by code inside the class.
 */
package com.quaviro.sled.model;

/**
 * A third-party account bound to the user: the user's name there and the client's name.
 */
public class UserAccountPartyModel {
    private String userName;
    private String clientName;

    public String getUserName() {
        return userName;
    }

    public String getClientName() {
        return clientName;
    }
}
