/*
 * Maps saved login accounts to the ActiveAndroid table AccountInfoModel and offers static queries
 * on it. Rows are looked up, tested and deleted by userAccount, and the account list is the set of
 * rows whose topListId equals accountListTopId.
 */
package com.quaviro.sled.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "AccountInfoModel")
public class AccountInfoModel extends Model {
    /**
     * Filter value for getAccountList; a row joins that list only when its topListId was set to
     * this string.
     */
    public static String accountListTopId = "user.login.account.list.top.id";

    @Column(name = "topListId")
    private String topListId;

    @Column(name = "userAccount")
    private String userAccount;
    @Column(name = "userId")
    private String userId;

    /**
     * ActiveAndroid builds instances through this no-argument constructor when it loads rows.
     */
    public AccountInfoModel() {
        super();
    }

    public static List<AccountInfoModel> getAccountList(){
        List<AccountInfoModel> list = new Select()
                .from(AccountInfoModel.class)
                .where("topListId=?", accountListTopId)
                .execute();
        return list;
    }

    /**
     * Returns one row with this userAccount, or null when none exists; if several rows share the
     * account, only one comes back.
     */
    public static AccountInfoModel getAccountInfoByUserAccount(String userAccount) {
        AccountInfoModel accountInfoModel = new Select()
                .from(AccountInfoModel.class)
                .where("userAccount=?", userAccount)
                .executeSingle();
        return accountInfoModel;
    }
    /**
     * Runs the same query as getAccountInfoByUserAccount and reports only whether a row came back.
     */
    public static boolean isExistAccountInfoByUserAccount(String userAccount) {
        AccountInfoModel accountInfoModel = new Select()
                .from(AccountInfoModel.class)
                .where("userAccount=?", userAccount)
                .executeSingle();
        return accountInfoModel != null;
    }
    /**
     * The returned object comes from executeSingle on a Delete query, not from reading a row.
     */
    public static AccountInfoModel deleteAccountInfoByUserAccount(String userAccount) {
        AccountInfoModel accountInfoModel = new Delete()
                .from(AccountInfoModel.class)
                .where("userAccount=?", userAccount)
                .executeSingle();
        return accountInfoModel;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTopListId() {
        return topListId;
    }

    public void setTopListId(String topListId) {
        this.topListId = topListId;
    }
}
