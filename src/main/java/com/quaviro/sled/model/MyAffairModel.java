/*
 * Caches the user's affairs in the MyAffairModel table and reads them back one page at a time.
 * getList pages backwards through creation time: each call returns up to 15 rows created strictly
 * before lastTime. The createdDateMs of the last row received is then the lastTime for the next
 * page. clear empties the cache for one status, or all of it, before fresh rows are saved.
 */
package com.quaviro.sled.model;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

/**
 * One of the user's affairs. An empty status means every status.
 */
@Table(name = "MyAffairModel")
public class MyAffairModel extends Model implements Serializable {
    @Column(name = "id")
    private String id;
    @Column(name = "title")
    private String title;
    @Column(name = "brief")
    private String brief;
    @Column(name = "status")
    private String status;
    @Column(name = "isRead")
    private String isRead;
    @Column(name = "actionType")
    private int actionType;
    @Column(name = "actionParam")
    private String actionParam;
    @Column(name = "createdDate")
    private long createdDate;
    @Column(name = "createdDateMs")
    private long createdDateMs;

    /**
     * The page of 15 created before lastTime, newest first, as the server pages them.
     */
    public static List<MyAffairModel> getList(long lastTime, String status) {
        // Strict less-than means the row whose createdDateMs equals lastTime, the last row of the
        // previous page, is not returned again. For the first page, lastTime must lie above every
        // stored createdDateMs.
        From from = new Select().from(MyAffairModel.class).where("createdDateMs<?", lastTime);
        // TextUtils.isEmpty is true for both null and "", so either one leaves the query
        // unfiltered by status.
        if (!TextUtils.isEmpty(status)) {
            from.and("status=?", status);
        }
        // Example: with rows at 500, 400 and 300 ms and lastTime 450, the result is 400 then 300.
        return from.orderBy("createdDateMs desc").limit(15).execute();
    }

    public static void clear(String status) {
        // The same null-or-empty test as getList, so clear("") deletes exactly the set of rows
        // that getList(t, "") pages through.
        if (TextUtils.isEmpty(status)) {
            new Delete().from(MyAffairModel.class).execute();
        } else {
            new Delete().from(MyAffairModel.class).where("status=?", status).execute();
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getStatus() {
        return status;
    }

    public String getIsRead() {
        return isRead;
    }

    /**
     * Changes only this object. save() must follow for the new value to reach the table.
     */
    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public int getActionType() {
        return actionType;
    }

    public String getActionParam() {
        return actionParam;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public long getCreatedDateMs() {
        return createdDateMs;
    }
}
