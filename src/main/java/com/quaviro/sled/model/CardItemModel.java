/*
 * Stores the fields of user cards in a local ActiveAndroid table, one row per field, each tagged
 * with a card code, a property group and the owning user id. Most reads and the group deletes
 * filter by AuthManager.getUserId() at call time, so they only see the current user's rows. clear
 * and clearByCode, by contrast, delete across all users. A field counts as filled when
 * propertyValue is neither null nor empty; this rule drives the value listings and the bound-card
 * count. propertyGroup lets the rows sharing one group be listed, counted or deleted together.
 * Transient widget references let a screen pair each row with its views without storing or
 * serializing those views.
 */
package com.quaviro.sled.model;

import android.widget.EditText;
import android.widget.ImageView;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.quaviro.sled.authentication.AuthManager;

import java.io.Serializable;
import java.util.List;

@Table(name = "CardItem")
public class CardItemModel extends Model implements Serializable {

    @Column(name = "cardCode")
    private String cardCode;
    @Column(name = "propertyId")
    private String propertyId;//字段id
    @Column(name = "propertyCode")
    private String propertyCode;//字段代码
    @Column(name = "propertyName")
    private String propertyName;//字段名称
    @Column(name = "propertyLabelName")
    private String propertyLabelName;//字段标签名称
    @Column(name = "inputType")
    private int inputType;//输入类型
    @Column(name = "hint")
    private String hint;//提示文本
    @Column(name = "isBlur")
    private int isBlur;   //是否是模糊匹配字段
    @Column(name = "orderNum")
    private int orderNum;   //顺序号
    @Column(name = "isCheck")
    private int isCheck;   //输入字段校验
    @Column(name = "isNotnull")
    private int isNotnull;   //是否非空
    @Column(name = "dictCode")
    private String dictCode; //字典代码
    @Column(name = "propertyValue")
    private String propertyValue;//字段值
    @Column(name = "propertyGroup")
    private String propertyGroup;//字段绑定组
    /**
     * Only rows with isShowApp equal to 1 reach getShowListByCode and getCardCountByCode. Any
     * other value, including the default 0, hides the row from both.
     */
    @Column(name = "isShowApp")
    private int isShowApp;

    /**
     * Owner of the row. Every user-scoped query compares it with AuthManager.getUserId(), so a row
     * whose userId was never set is matched by none of them.
     */
    @Column(name = "userId")
    private String userId;


    private transient ImageView imageView;
    private transient EditText editText;

    /**
     * All rows of one card code for the current user, unordered, including rows whose value is
     * null or empty.
     */
    public static List<CardItemModel> getListByCode(String cardCode) {
        return new Select().from(CardItemModel.class).where("cardCode=?", cardCode).and("userId= ?", AuthManager.getUserId()).execute();
    }

    /**
     * Uses the same filter as getListByCode, plus isShowApp=1 and a non-null, non-empty value, so
     * it lists only visible fields that actually hold something. Example: for a code with visible
     * name="abc", visible number="" and hidden note="x", only the name row is returned.
     */
    public static List<CardItemModel> getShowListByCode(String cardCode) {
        return new Select().from(CardItemModel.class).where("cardCode=?", cardCode).and("isShowApp=1")
                .and("propertyValue is not null").and("propertyValue<>?", "").and("userId= ?", AuthManager.getUserId()).execute();
    }

    /**
     * Deletes every row of every user, because unlike the user-scoped methods it has no where
     * clause.
     */
    public static void clear() {
        new Delete().from(CardItemModel.class).execute();
    }

    /**
     * Matches on cardCode only, so the rows of that code are removed for all users, not just the
     * current one.
     */
    public static void clearByCode(String cardCode) {
        new Delete().from(CardItemModel.class).where("cardCode=?", cardCode).execute();
    }


    /**
     * Every filled field of the current user across all card codes, sorted by orderNum ascending.
     * Rows with equal orderNum come back in no set order.
     */
    public static List<CardItemModel> getCardItemModelWidthValue() {
        return new Select()
                .from(CardItemModel.class)
                .where("propertyValue is not null")
                .and("propertyValue<>?", "")
                .and("userId= ?", AuthManager.getUserId())
                .orderBy("orderNum")
                .execute();

    }

    /**
     * All rows of one group for the current user, filled or empty, sorted by orderNum ascending.
     */
    public static List<CardItemModel> getCardItemByGroup(String group) {
        return new Select()
                .from(CardItemModel.class)
                .where("propertyGroup = ?", group)
                .and("userId= ?", AuthManager.getUserId())
                .orderBy("orderNum")
                .execute();
    }

    /**
     * Removes the current user's rows in the group; the delete it builds is identical to the one
     * in unbingCardByGroup.
     */
    public static List<CardItemModel> deleteCardItemByGroup(String group) {
        return new Delete()
                .from(CardItemModel.class)
                .where("propertyGroup = ?", group)
                .and("userId= ?", AuthManager.getUserId())
                .execute();
    }

    /**
     * Counts distinct propertyGroup values among the current user's filled fields: the grouped
     * select yields one row per group, and size() counts those rows. Example: filled rows in
     * groups A, A and B give 2. A group whose values are all empty adds nothing, and filled rows
     * with a null group count together as one.
     */
    public static int getBindCardCount() {
        return new Select()
                .from(CardItemModel.class)
                .where("propertyValue is not null")
                .and("propertyValue <> ?", "")
                .and("userId= ?", AuthManager.getUserId())
                .groupBy("propertyGroup")
                .execute()
                .size();
    }

    /**
     * Counts rows rather than groups, so a code with three visible filled fields gives 3. Unlike
     * getShowListByCode, it still counts rows whose value is an empty string.
     */
    public static int getCardCountByCode(String code) {
        return new Select()
                .from(CardItemModel.class)
                .where("isShowApp=1")
                .and("cardCode=?", code)
                .and("propertyValue is not null")
                .and("userId= ?", AuthManager.getUserId())
                .count();
    }

    /**
     * Builds the same delete as deleteCardItemByGroup, but returns nothing.
     */
    public static void unbingCardByGroup(String group) {
        new Delete()
                .from(CardItemModel.class)
                .where("propertyGroup=?", group)
                .and("userId= ?", AuthManager.getUserId())
                .execute();
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public EditText getEditText() {
        return editText;
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public int getIsShowApp() {
        return isShowApp;
    }

    public void setIsShowApp(int isShowApp) {
        this.isShowApp = isShowApp;
    }

    public String getCardCode() {
        return cardCode;
    }

    public void setCardCode(String cardCode) {
        this.cardCode = cardCode;
    }

    public String getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public String getPropertyCode() {
        return propertyCode;
    }

    public void setPropertyCode(String propertyCode) {
        this.propertyCode = propertyCode;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getPropertyLabelName() {
        return propertyLabelName;
    }

    public void setPropertyLabelName(String propertyLabelName) {
        this.propertyLabelName = propertyLabelName;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getIsBlur() {
        return isBlur;
    }

    public void setIsBlur(int isBlur) {
        this.isBlur = isBlur;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public int getIsNotnull() {
        return isNotnull;
    }

    public void setIsNotnull(int isNotnull) {
        this.isNotnull = isNotnull;
    }

    public String getDictCode() {
        return dictCode;
    }

    public void setDictCode(String dictCode) {
        this.dictCode = dictCode;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(String propertyValue) {
        this.propertyValue = propertyValue;
    }

    public String getPropertyGroup() {
        return propertyGroup;
    }

    public void setPropertyGroup(String propertyGroup) {
        this.propertyGroup = propertyGroup;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
