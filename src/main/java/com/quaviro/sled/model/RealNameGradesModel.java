/*
 * Plain holder for a parent grade, with its name, its int level and the RealNameChildModel entries
 * beneath it.
 */
package com.quaviro.sled.model;

import java.util.List;

public class RealNameGradesModel {
    private String levelParentName;
    private int typeParentLevel;
    private List<RealNameChildModel> childList;
    public String getLevelParentName() {
        return levelParentName;
    }

    public void setLevelParentName(String levelParentName) {
        this.levelParentName = levelParentName;
    }

    public int getTypeParentLevel() {
        return typeParentLevel;
    }

    public void setTypeParentLevel(int typeParentLevel) {
        this.typeParentLevel = typeParentLevel;
    }

    public List<RealNameChildModel> getChildList() {
        return childList;
    }

    /**
     * Keeps the caller's list reference, and the getter hands back that same list, so a change
     * made through either side shows in both; the list stays null until this is called.
     */
    public void setChildList(List<RealNameChildModel> childList) {
        this.childList = childList;
    }
}
