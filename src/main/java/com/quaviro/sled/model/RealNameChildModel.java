/*
 * Plain holder for one child grade, used as the element type of RealNameGradesModel.childList; the
 * getters and setters do no checks, and the ints default to 0.
 */
package com.quaviro.sled.model;

public class RealNameChildModel{
    private int authState;
    private String levelName;
    private int typeLevel;
    public int getAuthState() {
        return authState;
    }

    public void setAuthState(int authState) {
        this.authState = authState;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getTypeLevel() {
        return typeLevel;
    }

    public void setTypeLevel(int typeLevel) {
        this.typeLevel = typeLevel;
    }
}
