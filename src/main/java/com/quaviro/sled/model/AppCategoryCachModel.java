/*
 * Caches app categories in the ActiveAndroid table AppCategoryCach, each row tagged with an area
 * id and a top category id. Static helpers delete all rows of an area, delete the rows of one area
 * and top category, or read the rows of that pair. The getters and setters map one-to-one onto the
 * columns.
 */
package com.quaviro.sled.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

@Table(name="AppCategoryCach")
public class AppCategoryCachModel extends Model implements Serializable {
    @Column(name="appCategoryId")
    private String appCategoryId;
    @Column(name="categoryName")
    private String categoryName;
    /**
     * Stored as an int column; it is 0 when never set.
     */
    @Column(name="categoryType")
    private int categoryType;
    @Column(name="categoryIcon")
    private String categoryIcon;
    /**
     * Kept as text, so any ordering on this column in SQL compares strings, and "10" sorts before
     * "9".
     */
    @Column(name="orderNo")
    private String orderNo;
    @Column(name="areaId")
    private String areaId;
    @Column(name="topAppCategoryId")
    private String topAppCategoryId;

    @Column(name="remark")
    private String remark;

    /**
     * Removes every category of the area across all top categories;
     * clearByAreaidAndTopAppCategoryId limits the removal to one top category.
     */
    public static void clearByAreaid(String areaid) {
        new Delete()
                .from(AppCategoryCachModel.class)
                .where("areaId=?",areaid)
                .execute();
    }
    public static void clearByAreaidAndTopAppCategoryId(String areaid,String topAppCategoryId) {
        new Delete()
                .from(AppCategoryCachModel.class)
                .where("areaId=? and topAppCategoryId=?",areaid,topAppCategoryId)
                .execute();
    }
    /**
     * Both arguments bind to the placeholders in order, area id first. No ORDER BY is applied, so
     * rows come back in the database's own order, and a pair with no rows gives an empty list.
     */
    public static List<AppCategoryCachModel> getList(String areaid,String topAppCategoryId) {
        return new Select()
                .from(AppCategoryCachModel.class)
                .where("areaId=? and topAppCategoryId=?",areaid,topAppCategoryId)
                .execute();
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTopAppCategoryId() {
        return topAppCategoryId;
    }

    public void setTopAppCategoryId(String topAppCategoryId) {
        this.topAppCategoryId = topAppCategoryId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAppCategoryId() {
        return appCategoryId;
    }

    public void setAppCategoryId(String appCategoryId) {
        this.appCategoryId = appCategoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }
}
