/*
 * Keeps each user's card categories in a local ActiveAndroid table, keyed by cardCode and userId,
 * with orderNum setting the listing order. The lookups go through AuthManager.getUserId(), so they
 * return only the current user's categories. clear and clearByCode delete for every user.
 */
package com.quaviro.sled.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.quaviro.sled.authentication.AuthManager;

import java.io.Serializable;
import java.util.List;

@Table(name = "CardType")
public class CardTypeModel extends Model implements Serializable {

    @Column(name = "cardCode")
    private String cardCode;//分类code
    @Column(name = "cardName")
    private String cardName;//分类名称
    @Column(name = "cardIcon")
    private String cardIcon;
    @Column(name = "orderNum")
    private int orderNum;
    @Column(name = "isUnique")
    private int isUnique;

    @Column(name = "userId")
    private String userId;

    /**
     * 根据分类code值获取当前用户的该分类
     */
    public static CardTypeModel getListByTypeCode(String typeCode) {
        // Returns the current user's category with this code, or null when none exists. If several
        // rows match, the first one SQLite returns is used.
        return new Select()
                .from(CardTypeModel.class)
                .where("cardCode = ?", typeCode)
                .and("userId= ?", AuthManager.getUserId())
                .executeSingle();
    }

    /**
     * All of the current user's categories, sorted by orderNum ascending.
     */
    public static List<CardTypeModel> getList() {
        return new Select().
                from(CardTypeModel.class)
                .orderBy("orderNum")
                .and("userId= ?", AuthManager.getUserId())
                .execute();
    }


    /**
     * Deletes the categories of every user, with no filter.
     */
    public static void clear() {
        new Delete().from(CardTypeModel.class).execute();
    }

    /**
     * Filters on cardCode only, so the code is removed for all users.
     */
    public static void clearByCode(String code) {
        new Delete().from(CardTypeModel.class).where("cardCode=?", code).execute();
    }

    /**
     * Runs the same query as getListByTypeCode and so gives the same result, including null when
     * nothing matches.
     */
    public static CardTypeModel getCardTypeByCode(String code) {
        return new Select().from(CardTypeModel.class)
                .where("cardCode=?", code)
                .and("userId= ?", AuthManager.getUserId())
                .executeSingle();
    }

    public int getOrderNum() {
        return orderNum;
    }


    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getIsUnique() {
        return isUnique;
    }

    public void setIsUnique(int isUnique) {
        this.isUnique = isUnique;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getCardIcon() {
        return cardIcon;
    }

    public void setCardIcon(String cardIcon) {
        this.cardIcon = cardIcon;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
