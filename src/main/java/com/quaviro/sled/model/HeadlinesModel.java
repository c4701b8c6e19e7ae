/*
 * Caches headline articles in a local ActiveAndroid table as flat columns, with imgList and
 * moveList each kept in a single string. Every read and delete covers the whole table: deleteList
 * and getList(String) add no filter for their argument, so all cached headlines form one shared
 * set. getList(int) caps how many rows come back, and both deleteList and deleteAll empty the
 * table.
 */
package com.quaviro.sled.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

@Table(name="Headlines")
public class HeadlinesModel extends Model implements Serializable {
    @Column(name = "id")
    private String id;

    @Column(name = "siteName")
    private String siteName;

    @Column(name = "channelName")
    private String channelName;

    @Column(name = "channelType")
    private String channelType;

    @Column(name = "lwContentId")
    private String lwContentId;

    @Column(name = "articleTitle")
    private String articleTitle;

    @Column(name = "articleContent")
    private String articleContent;

    @Column(name = "publishDept")
    private String publishDept;

    /**
     * Kept as a string, so any ordering or comparison on it would be textual; no query in this
     * class sorts by it.
     */
    @Column(name = "publishDate")
    private String publishDate;

    /**
     * Stored as text rather than a number, so it has to be parsed before any arithmetic.
     */
    @Column(name = "visiteNum")
    private String visiteNum;

    @Column(name = "haveImg")
    private String haveImg;

    @Column(name = "haveMove")
    private String haveMove;

    @Column(name = "createDate")
    private String createDate;

    @Column(name = "src")
    private String src;

    /**
     * The whole list sits in one string column; splitting or parsing it is left to the reader.
     */
    @Column(name = "imgList")
    private String imgList;

    @Column(name = "moveList")
    private String moveList;

    /**
     * The only int column, and it reads 0 when never set.
     */
    @Column(name = "artType")
    private int artType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public String getLwContentId() {
        return lwContentId;
    }

    public void setLwContentId(String lwContentId) {
        this.lwContentId = lwContentId;
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public String getPublishDept() {
        return publishDept;
    }

    public void setPublishDept(String publishDept) {
        this.publishDept = publishDept;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getVisiteNum() {
        return visiteNum;
    }

    public void setVisiteNum(String visiteNum) {
        this.visiteNum = visiteNum;
    }

    public String getHaveImg() {
        return haveImg;
    }

    public void setHaveImg(String haveImg) {
        this.haveImg = haveImg;
    }

    public String getHaveMove() {
        return haveMove;
    }

    public void setHaveMove(String haveMove) {
        this.haveMove = haveMove;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getImgList() {
        return imgList;
    }

    public void setImgList(String imgList) {
        this.imgList = imgList;
    }

    public String getMoveList() {
        return moveList;
    }

    public void setMoveList(String moveList) {
        this.moveList = moveList;
    }

    public int getArtType() {
        return artType;
    }

    public void setArtType(int artType) {
        this.artType = artType;
    }




    /**
     * Deletes every cached headline whatever newsProfile is passed, with the same effect as
     * deleteAll.
     */
    public static void deleteList(String newsProfile) {
        new Delete().from(HeadlinesModel.class).execute();
    }

    /**
     * Returns all cached headlines with no filter and no ordering, whatever newsProfile is passed.
     */
    public static List<HeadlinesModel> getList(String newsProfile) {
        return new Select().from(HeadlinesModel.class).execute();
    }

    /**
     * Returns at most count rows. With no orderBy, SQLite decides which rows those are. Example:
     * with 30 rows cached, count 10 gives 10 of them. Count 0 gives an empty list, and a negative
     * count lifts the limit in SQLite.
     */
    public static List<HeadlinesModel> getList(int count) {
        return new Select().from(HeadlinesModel.class).limit(count).execute();
    }

    /**
     * Empties the Headlines table.
     */
    public static void deleteAll() {
        new Delete().from(HeadlinesModel.class).execute();
    }
}
