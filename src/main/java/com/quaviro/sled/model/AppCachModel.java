/*
 * Queries and deletes cached app rows in the ActiveAndroid table AppCach. Rows are filtered by
 * area together with a category, a top category or an app id.
 */
package com.quaviro.sled.model;

import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

@Table(name="AppCach")
public class AppCachModel extends AppModel implements Serializable {

    /**
     * Sorts by businessAreaType ascending, then newest publishDate first, then orderNum ascending.
     * Of two rows with equal type, the later-published one comes first, and rows with equal dates
     * fall back to orderNum.
     */
    public static List<AppCachModel> getList(String categoryId, String areaId) {
        return new Select()
                .from(AppCachModel.class)
                .where("categoryId=?", categoryId)
                .and("areaId=?", areaId)
                .orderBy("businessAreaType asc,publishDate desc,orderNum asc")
                .execute();
    }

    /**
     * Matches the topCategoryId column, despite the parameter name, and applies no ordering.
     */
    public static List<AppCachModel> getTopCategoryList(String categoryId, String areaId) {
        return new Select()
                .from(AppCachModel.class)
                .where("topCategoryId=?", categoryId)
                .and("areaId=?", areaId)
                .execute();
    }

    /**
     * Returns one row with this appId, or null if there is none.
     */
    public static AppCachModel getById(String appId) {
        return new Select().from(AppCachModel.class)
                .where("appId=?", appId)
                .executeSingle();
    }

    public static void deleteDataByAreaIdAndTopCategoryId(String topCategoryId, String areaId) {
        new Delete().from(AppCachModel.class)
                .where("areaId=?", areaId)
                .and("topCategoryId=?", topCategoryId)
                .execute();
    }

    public static void deleteDataByAreaId(String areaId) {
        new Delete().from(AppCachModel.class)
                .where("areaId=?", areaId)
                .execute();
    }
    public static void delete(String appId) {
        new Delete().from(AppCachModel.class)
                .where("appId=?", appId)
                .execute();
    }

}
