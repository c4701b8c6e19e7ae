/*
 * Caches tip entries in a local table grouped by tipListId, so a whole list can be read back or
 * removed at once. Replacing a list means calling clearByTipListId before saving the new rows,
 * since saving new objects adds rows beside the old ones. getPoliceTipsList returns rows in
 * SQLite's default order, as no orderBy is applied.
 */
package com.quaviro.sled.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * 警民互动
 *
 */
@Table(name = "PoliceTipsModel")
public class PoliceTipsModel extends Model {  
    
    @Column(name = "tipListId")
    private String tipListId;
    
    @Column(name = "id")
    private String id;
    
    @Column(name = "name")
    private String name;
    
    /**
     * indexno, visitenum and dateline are stored as text, so any comparison or sort on them in SQL
     * goes by characters, e.g. "10" sorts before "9".
     */
    @Column(name = "indexno")
    private String indexno;
    
    @Column(name = "visitenum")
    private String visitenum;
    
    @Column(name = "dateline")
    private String dateline;

    public static List<PoliceTipsModel> getPoliceTipsList(String tipListId) {
        return new Select().from(PoliceTipsModel.class).where("tipListId=?", tipListId).execute();
    }

    /**
     * Removes only the rows of the given list; rows of other lists stay.
     */
    public static void clearByTipListId(String tipListId) {

        new Delete().from(PoliceTipsModel.class).where("tipListId=?", tipListId).execute();
    }

    public String getTipListId() {
        return tipListId;
    }

    public void setTipListId(String tipListId) {
        this.tipListId = tipListId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIndexno() {
        return indexno;
    }

    public void setIndexno(String indexno) {
        this.indexno = indexno;
    }

    public String getVisitenum() {
        return visitenum;
    }

    public void setVisitenum(String visitenum) {
        this.visitenum = visitenum;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }  
    
}
