/*
 * Caches message-centre service accounts in the ServiceNoModel table. Accounts can be looked up
 * one at a time by accountId, listed all at once, or cleared wholesale.
 */
package com.quaviro.sled.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * A service account of the message centre.
 */
@Table(name = "ServiceNoModel")
public class ServiceNoModel extends Model {
    @Column(name = "accountId")
    private String accountId;
    @Column(name = "name")
    private String name;
    @Column(name = "icon")
    private String icon;
    @Column(name = "description")
    private String description;

    /**
     * executeSingle gives the first row with this accountId, or null when the account is not
     * cached. Nothing shown makes accountId unique, so with duplicates only the first row found is
     * returned.
     */
    public static ServiceNoModel getById(String accountId) {
        return new Select().from(ServiceNoModel.class).where("accountId=?", accountId).executeSingle();
    }

    public static List<ServiceNoModel> getList() {
        // Applies no ordering, so the list follows the table's row order as SQLite returns it.
        return new Select().from(ServiceNoModel.class).execute();
    }

    public static void clear() {
        // Deletes every cached account with no filter.
        new Delete().from(ServiceNoModel.class).execute();
    }

    public String getAccountId() {
        return accountId;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }
}
