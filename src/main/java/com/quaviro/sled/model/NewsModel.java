/*
 * Caches hot-topic news in the NewsModel table, keyed by channel and flag. Before save(), a caller
 * fills channelId and flag through the setters, along with area, domain and the item fields,
 * because getList filters on those two keys. getList then returns the newest rows by time. The
 * field dateline is stored in the column date_line.
 */
package com.quaviro.sled.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

/**
 * A hot-topic news item of a channel, cached with its flag. Serializable: the carousel hands it
 * to the news screen as the intent extra "model".
 */
@Table(name = "NewsModel")
public class NewsModel extends Model implements Serializable {
    @Column(name = "id")
    private String id;
    @Column(name = "tid")
    private String tid;
    @Column(name = "subject")
    private String subject;
    @Column(name = "name")
    private String name;
    @Column(name = "thumb")
    private String thumb;
    @Column(name = "pic")
    private String pic;
    /**
     * The sort key of getList: larger values come first. It is also what DataUtil.formatTime turns
     * into display text when the item is built.
     */
    @Column(name = "time")
    private long time;
    @Column(name = "date_line")
    private String dateline;
    @Column(name = "contentform")
    private String contentform;
    @Column(name = "channelId")
    private String channelId;
    @Column(name = "flag")
    private String flag;
    @Column(name = "newsDomain")
    private String newsDomain;
    @Column(name = "areaId")
    private String areaId;

    /**
     * The newest size items of the channel with this flag.
     */
    public static List<NewsModel> getList(String channelId, String flag, int size) {
        // Example: items of one channel and flag with time 30, 20 and 10, and size 2, give 30 then
        // 20. Items with another flag in the same channel are skipped.
        return new Select().from(NewsModel.class).where("channelId=?", channelId).and("flag=?", flag)
                .orderBy("time desc").limit(size).execute();
    }

    public String getId() {
        return id;
    }

    /**
     * Setters like this one exist for building items in code before save(), since fields such as
     * channelId and flag never come from a query key.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTid() {
        return tid;
    }

    public String getSubject() {
        return subject;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumb() {
        return thumb;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDateline() {
        return dateline;
    }

    public String getContentform() {
        return contentform;
    }

    public void setContentform(String contentform) {
        this.contentform = contentform;
    }

    /**
     * Must be set before save(), together with setFlag, or getList will never find the row.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setNewsDomain(String newsDomain) {
        this.newsDomain = newsDomain;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
}
