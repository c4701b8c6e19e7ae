/*
 * Caches news articles in the JmtNewsModel table. Each cached list is keyed only by the
 * newsProfile string, which a caller sets through setNewsProfile before save(). The static queries
 * read back all rows of one profile, or at most size of them, and deleteList drops a profile's
 * rows so a fresh list can replace them. sortLetters lives only in memory.
 */
package com.quaviro.sled.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

/**
 * A news article. Cached lists are told apart by newsProfile and keep the server's order.
 */
@Table(name = "JmtNewsModel")
public class JmtNewsModel extends Model implements Serializable {
    @Column(name = "id")
    private String id;
    @Column(name = "title")
    private String title;
    @Column(name = "source")
    private String source;
    @Column(name = "pic")
    private String pic;
    @Column(name = "pubdate")
    private String pubdate;
    @Column(name = "content")
    private String content;
    @Column(name = "cityDomain")
    private String cityDomain;
    @Column(name = "newsProfile")
    private String newsProfile;

    private String sortLetters;

    /**
     * Filters on the profile alone and applies no orderBy, so the rows come back in the order
     * SQLite returns them.
     */
    public static List<JmtNewsModel> getList(String newsProfile) {
        return new Select().from(JmtNewsModel.class).where("newsProfile=?", newsProfile).execute();
    }

    /**
     * size becomes the SQL LIMIT. For example, with 8 rows cached for a profile and size 5, at
     * most 5 rows are returned.
     */
    public static List<JmtNewsModel> getList(String newsProfile, int size) {
        return new Select().from(JmtNewsModel.class).where("newsProfile=?", newsProfile).limit(size).execute();
    }

    /**
     * Removes every row of this profile. If a new list were saved without this call first, old and
     * new articles of the same profile would be mixed.
     */
    public static void deleteList(String newsProfile) {
        new Delete().from(JmtNewsModel.class).where("newsProfile=?", newsProfile).execute();
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getPic() {
        return pic;
    }

    public String getPubdate() {
        return pubdate;
    }

    public String getContent() {
        return content;
    }

    public String getCityDomain() {
        return cityDomain;
    }

    /**
     * Must be set before save(), because newsProfile is the only key that the static queries and
     * deleteList look at.
     */
    public void setNewsProfile(String newsProfile) {
        this.newsProfile = newsProfile;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
