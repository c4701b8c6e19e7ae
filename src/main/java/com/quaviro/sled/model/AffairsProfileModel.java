/*
 * ActiveAndroid table row for one app group: title and dataStr are stored columns, while data is a
 * list kept only in memory.
 */
package com.quaviro.sled.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of apps shown as a tab: its title and the apps in it.
 */
@Table(name = "AffairsProfileModel")
public class AffairsProfileModel extends Model {
    @Column(name = "title")
    private String title;
    @Column(name = "dataStr")
    private String dataStr;

    /**
     * Has no Column annotation, so it is never saved; getData returns this list itself, so callers
     * change it in place.
     */
    private List<AppCachModel> data = new ArrayList<AppCachModel>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<AppCachModel> getData() {
        return data;
    }
}
