/*
 * Maps rows of the ActiveAndroid table Area and provides static queries over them: a lookup by
 * level, the list of all areas not at level 1, and a substring search on icode or name. selectArea
 * keeps the chosen area as JSON through SharedPrefManager, outside the database, and clear empties
 * the table.
 */
package com.quaviro.sled.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.quaviro.BingoApplication;
import com.quaviro.sled.util.SharedPrefManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name = "Area")
public class AreaModel extends Model implements Serializable {

    @Column(name = "areaId")
    private String areaId;

    @Column(name = "name")
    private String name;//地区名称

    @Column(name = "icode")
    private String icode;

    @Column(name = "code")
    private String code;

    @Column(name = "level")
    private String level;

    @Column(name = "orderNum")
    private int orderNum;

    @Column(name = "parentId")
    private String parentId;

    @Column(name = "ext")
    private int ext;

    @Column(name = "newsDomain")
    private String newsDomain;

    @Column(name = "newsPicId")
    private String newsPicId;

    @Column(name = "newsInfoId")
    private String newsInfoId;

    public static AreaModel getAreaByLevel(int level) {
        // executeSingle yields the first matching row or null, so when several areas share a
        // level, which one is returned depends on row order.
        return new Select().from(AreaModel.class).where("level=?", level).executeSingle();
    }

    public static List<AreaModel> getList() {
        // Starts as an empty list so a failing query returns an empty list, not null.
        List<AreaModel> list = new ArrayList<>();
        try {
            // Leaves out level 1 rows and sorts the rest by orderNum ascending.
            list = new Select().from(AreaModel.class).where("level<>1").orderBy("orderNum ASC").execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<AreaModel> getListByCodeOrName(String param) {
        // Both conditions bind the same param inside SQLite '||' concatenation, so an area matches
        // if its icode or its name contains param anywhere. For example, "an" matches the name
        // "Hunan". A '%' or '_' inside param still acts as a LIKE wildcard.
        return new Select().from(AreaModel.class).where("icode LIKE '%'||?||'%'", param).or("name LIKE '%'||?||'%'", param).orderBy("orderNum ASC").execute();
    }

    public static void selectArea(AreaModel areaModel) {
        if (areaModel != null) {
            // The current city is held as the area's JSON text in shared preferences, not as a
            // table row, so clear leaves it in place. A null area saves null instead.
            SharedPrefManager.getInstance(BingoApplication.getInstance()).saveCurrentCity(areaModel.toJsonObject().toString());
        } else
            SharedPrefManager.getInstance(BingoApplication.getInstance()).saveCurrentCity(null);
    }

    public static void clear() {
        // Deletes every Area row, since no condition is given.
        new Delete().from(AreaModel.class).execute();
    }

    public int getExt() {
        return ext;
    }

    public void setExt(int ext) {
        this.ext = ext;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getIcode() {
        return icode;
    }

    public void setIcode(String icode) {
        this.icode = icode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getNewsDomain() {
        return newsDomain;
    }

    public void setNewsDomain(String newsDomain) {
        this.newsDomain = newsDomain;
    }

    public String getNewsInfoId() {
        return newsInfoId;
    }

    public void setNewsInfoId(String newsInfoId) {
        this.newsInfoId = newsInfoId;
    }

    public String getNewsPicId() {
        return newsPicId;
    }

    public void setNewsPicId(String newsPicId) {
        this.newsPicId = newsPicId;
    }

}
