/*
 * Stores configuration values as code and value string pairs in the ActiveAndroid table AppConfig,
 * with static lookup and delete helpers.
 */
package com.quaviro.sled.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;

@Table(name="AppConfig")
public class AppConfigModel extends Model implements Serializable {
    @Column(name="code")
    private String code;
    @Column(name="value")
    private String value;

    /**
     * Returns one row with this code, or null. Nothing here stops several rows from sharing a
     * code, and in that case only one is returned.
     */
    public static AppConfigModel getConfigByCode(String code) {
        return new Select()
                .from(AppConfigModel.class)
                .where("code = ?", code)
                .executeSingle();
    }

    /**
     * Deletes all rows, whatever their code.
     */
    public static void clear() {
        new Delete().from(AppConfigModel.class).execute();
    }

    public static void deleteByCode(String code) {
        new Delete().from(AppConfigModel.class).where("code = ?",code).execute();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
