/*
 * ActiveAndroid table of code and text pairs, where dictCode names the dictionary a row belongs
 * to. Lookups in both directions always filter by dictCode too, so the same code may carry
 * different text in different dictionaries.
 */
package com.quaviro.sled.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

/**
 * Dictionary items (code and text) grouped by dictCode, such as SEX or NATION.
 */
@Table(name = "DictionaryModel")
public class DictionaryModel extends Model implements Serializable {
    @Column(name = "code")
    private String code;
    @Column(name = "text")
    private String text;
    @Column(name = "dictCode")
    private String dictCode;

    public static List<DictionaryModel> getList(String dictCode) {
        return new Select().from(DictionaryModel.class).where("dictCode=?", dictCode).execute();
    }

    /**
     * The item with this code in the dictionary, or null.
     */
    public static DictionaryModel getTextByCode(String code, String dictCode) {
        // executeSingle yields one row, so if a code is stored twice in one dictionary only one of
        // them is returned.
        return new Select().from(DictionaryModel.class).where("code=?", code).and("dictCode=?", dictCode)
                .executeSingle();
    }

    /**
     * The item with this text in the dictionary, or null.
     */
    public static DictionaryModel getTextByText(String text, String dictCode) {
        // Reverse lookup from shown text back to the item and its code.
        return new Select().from(DictionaryModel.class).where("text=?", text).and("dictCode=?", dictCode)
                .executeSingle();
    }

    /**
     * Removes every item of one dictionary.
     */
    public static void delete(String dictCode) {
        // Rows of other dictionaries stay; clear removes all of them.
        new Delete().from(DictionaryModel.class).where("dictCode=?", dictCode).execute();
    }

    public static void clear() {
        // No where clause, so every dictionary's rows are removed.
        new Delete().from(DictionaryModel.class).execute();
    }

    public String getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    public String getDictCode() {
        return dictCode;
    }
}
