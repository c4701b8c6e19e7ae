/*
 * ActiveAndroid row for one headline video, with the same columns as HeadlinesImgModel in its own
 * table. Setters cover most columns, but url is the only field with a getter, so code using it
 * reads nothing else.
 */
package com.quaviro.sled.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One of a headline's videos, in the table BingoApplication's upgrade creates.
 */
@Table(name = "HeadlinesVideo")
public class HeadlinesVideoModel extends Model {
    @Column(name = "id")
    private String id;
    @Column(name = "refId")
    private String refId;
    /**
     * A String column, so ordering by it in SQL compares text: "10" sorts before "9".
     */
    @Column(name = "sortIndex")
    private String sortIndex;
    @Column(name = "title")
    private String title;
    @Column(name = "url")
    private String url;
    @Column(name = "width")
    private int width;
    @Column(name = "high")
    private int high;
    /**
     * Kept as text exactly as set, not as a number of milliseconds.
     */
    @Column(name = "createDate")
    private String createDate;
    @Column(name = "actId")
    private String actId;

    public void setId(String id) {
        this.id = id;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public void setSortIndex(String sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHigh(int high) {
        this.high = high;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
