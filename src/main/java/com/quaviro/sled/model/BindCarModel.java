/*
 * Maps rows of the ActiveAndroid table BindCar and offers three static queries over them. Rows
 * whose id column is null are read by getTempalte in orderNum order. A user's own rows are read by
 * getList in localOrder order. clear removes a user's rows but keeps those whose typeCode is the
 * literal CL.
 */
package com.quaviro.sled.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

@Table(name = "BindCar")
public class BindCarModel extends Model implements Serializable {
    /**
     * getTempalte selects the rows where this column is null.
     */
    protected
    @Column(name = "id")
    int id;

    protected
    @Column(name = "extId")
    int extId;

    protected
    @Column(name = "orderNum")
    int orderNum;

    protected
    @Column(name = "userId")
    String userId;

    protected
    @Column(name = "indiId")
    String indiId;

    protected
    @Column(name = "typeId")
    String typeId;

    protected
    @Column(name = "typeName")
    String typeName;

    //识别号
    protected
    @Column(name = "typeCode")
    String typeCode;

    /**
     * The upper-case fields CODE, NAME and STATUS are also the stored column names, and their
     * accessors keep that spelling: getCODE, getNAME and getSTATUS.
     */
    protected
    @Column(name = "CODE")
    String CODE;

    protected
    @Column(name = "NAME")
    String NAME;

    protected
    @Column(name = "labelName")
    String labelName;

    protected
    @Column(name = "inputType")
    int inputType;

    protected
    @Column(name = "isCheck")
    int isCheck;

    protected
    @Column(name = "STATUS")
    int STATUS;

    protected
    @Column(name = "value")
    String value;

    //本地命令 用来列表排序
    protected
    @Column(name = "localOrder")
    int localOrder;

    public static List<BindCarModel> getTempalte() {
        // Selects the rows whose id column is null, with no userId condition, sorted by orderNum
        // ascending.
        return new Select().from(BindCarModel.class).where("id is null").orderBy("orderNum asc").execute();
    }

    public static List<BindCarModel> getList(String userId) {
        // Returns only this user's rows, sorted by localOrder instead of the orderNum used by
        // getTempalte.
        return new Select().from(BindCarModel.class).where("userId=?", userId).orderBy("localOrder asc").execute();
    }

    /**
     * Deletes this user's rows whose typeCode is not CL. By SQL rules a row with a null typeCode
     * also survives, because NULL<>'CL' is not true. Rows of other users are never touched.
     */
    public static void clear(String userId) {
        //只保留车牌
        new Delete().from(BindCarModel.class).where("userId=? and typeCode<>?", userId, "CL").execute();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getExtId() {
        return extId;
    }

    public void setExtId(int extId) {
        this.extId = extId;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIndiId() {
        return indiId;
    }

    public void setIndiId(String indiId) {
        this.indiId = indiId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }

    public int getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(int STATUS) {
        this.STATUS = STATUS;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * localOrder is the sort key of getList. Rows left at the default 0 tie with each other and
     * come back in no defined order among themselves.
     */
    public int getLocalOrder() { return localOrder; }

    public void setLocalOrder(int localOrder) {  this.localOrder = localOrder; }
}
