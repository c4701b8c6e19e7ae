/*
 * Stores real-name verification details for users in the ActiveAndroid table AuthInfoModel. Rows
 * are read back by userId and wiped all at once.
 */
package com.quaviro.sled.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

@Table(name = "AuthInfoModel")
public class AuthInfoModel extends Model {

    @Column(name = "sex")
    private int sex;//性别

    @Column(name = "nation")
    private String nation;//民族

    @Column(name = "cardNum")
    private String cardNum;//身份证号

    @Column(name = "fullName")
    private String fullName;//真实姓名

    @Column(name = "realnameAuth")
    private int realnameAuth;//实名状态值

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public int getRealnameAuth() {
        return realnameAuth;
    }

    public void setRealnameAuth(int realnameAuth) {
        this.realnameAuth = realnameAuth;
    }

    /**
     * Unlike the other fields, userId is protected, so subclasses and classes in this package can
     * read it directly. It is the key that getAuthInfoModel searches on.
     */
    protected
    @Column(name = "userId")
    String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public static AuthInfoModel getAuthInfoModel(String userId) {
        // Returns the first row for this userId, or null if there is none. If several rows share
        // the userId, only one of them is returned.
        return new Select().from(AuthInfoModel.class).where("userId=?", userId).executeSingle();
    }

    public static void clearAuthInfo() {
        // Has no where clause, so it deletes the rows of every user.
        new Delete().from(AuthInfoModel.class).execute();
    }

}
