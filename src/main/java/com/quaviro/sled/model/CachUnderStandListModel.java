/*
 * Caches a list of reply records in a local SQLite table through ActiveAndroid, grouped under an
 * underStandId so that one whole list can be stored, read back and dropped together. An instance
 * is filled through the setters and can be stored with ActiveAndroid's inherited save().
 * getUnderStandList reads the rows for one id, and clearUnderStandListById removes them. Only the
 * six fields marked @Column reach the table, so every other field exists only on the live object
 * and comes back as null or 0 on an object loaded from the database. The table has no user column,
 * so the cached rows are shared by every account on the device.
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
 * Implementing Serializable lets a whole record be written with Java object serialization. That
 * includes the fields that have no column, as long as they are not transient.
 */
@Table(name = "CachUnderStandListModel")
public class CachUnderStandListModel extends Model implements Serializable {

    /**
     * Grouping key used by both static queries. Every row of one cached list carries the same
     * value, so lists with different ids never mix in a query.
     */
    @Column(name = "underStandId")
    private String underStandId;

    /**
     * Persisted column, so the reply text survives a reload. Most of the fields that follow do
     * not.
     */
    @Column(name = "replyContent")
    private String replyContent;//回复内容

    private String responderComment;
    private String remark;
    private String responderReason;//受理原因
    private String lwSiteId;
    private String acceptedState;//受理状态
    /**
     * Typed as Object, so any value can be set. Java serialization of the whole record then throws
     * NotSerializableException if the value held here is not Serializable.
     */
    private Object operateDate;//最近流转时间
    private String lwXfsolicitId;
    /**
     * Persisted, so a reloaded row still carries its title.
     */
    @Column(name = "solicitTitle")
    private String solicitTitle;//信件标题
    private String creator;
    private String updator;
    private String codeId;
    private String lwChannelId;
    private String sitedir;
    private String informationType;//信件类型
    private String warnColor;//颜色
    private String sclolor;
    private String image;
    /**
     * Stored as a long column, in whatever unit the setter is given. A row saved without calling
     * setPublishTime keeps 0.
     */
    @Column(name = "publishTime")
    private long publishTime;//			发表时间
    private String respondentDeptCd;

    private String respondent;
    /**
     * Persisted, so the department text is still present on rows loaded by getUnderStandList.
     */
    @Column(name = "fdept")
    private String fdept;//			受理单位
    private String isChecked;

    private String lwCmsUserId;
    private String isReaction;
    private String isSupvised;
    private String isPetitionLetter;

    private String isDelay;
    private String searchCode;
    private String lwSolicitId;

    /**
     * Last of the six persisted fields; the remaining fields below are memory-only.
     */
    @Column(name = "reactionContent")
    private String reactionContent;

    /**
     * 拓展字段
     */
    private String extendfielda;
    private String extendfieldb;
    private String extendfieldc;

    private String policeType;
    private String policeInfoType;
    private String solicitType;
    private String fromIp;
    private String linkUrl;
    /**
     * Primitive and without a column, so an unset or reloaded record reports 0 rather than null.
     */
    private int informationCount;
    private String quesAndAnswType;
    private String createdDeptCd;
    private String updateDeptCd;

    /**
     * Returns every cached row whose underStandId equals the argument, in whatever order SQLite
     * yields them, because no orderBy is set. An id with no rows gives an empty list. Example:
     * after saving three records with id "A" and two with id "B", getUnderStandList("A") returns
     * the three "A" records and never the "B" ones.
     */
    public static List<CachUnderStandListModel> getUnderStandList(String underStandId) {
        return new Select().from(CachUnderStandListModel.class).where("underStandId=?", underStandId).execute();
    }

    /**
     * Deletes every row with the given underStandId and leaves other lists untouched. Saving new
     * instances inserts new rows, so running this before storing a fresh copy of a list keeps the
     * old and new rows for the same id from piling up together.
     */
    public static void clearUnderStandListById(String underStandId) {
        new Delete().from(CachUnderStandListModel.class).where("underStandId=?", underStandId).execute();
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    /**
     * On rows loaded by getUnderStandList this always equals the argument that query was given.
     */
    public String getUnderStandId() {
        return underStandId;
    }

    /**
     * Should be set before saving. A row stored with a null key is not matched by either static
     * query when they are given a string id.
     */
    public void setUnderStandId(String underStandId) {
        this.underStandId = underStandId;
    }

    public String getAcceptedState() {
        return acceptedState;
    }

    public void setAcceptedState(String acceptedState) {
        this.acceptedState = acceptedState;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getCreatedDeptCd() {
        return createdDeptCd;
    }

    public void setCreatedDeptCd(String createdDeptCd) {
        this.createdDeptCd = createdDeptCd;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getExtendfielda() {
        return extendfielda;
    }

    public void setExtendfielda(String extendfielda) {
        this.extendfielda = extendfielda;
    }

    public String getExtendfieldb() {
        return extendfieldb;
    }

    public void setExtendfieldb(String extendfieldb) {
        this.extendfieldb = extendfieldb;
    }

    public String getExtendfieldc() {
        return extendfieldc;
    }

    public void setExtendfieldc(String extendfieldc) {
        this.extendfieldc = extendfieldc;
    }

    public String getFdept() {
        return fdept;
    }

    public void setFdept(String fdept) {
        this.fdept = fdept;
    }

    public String getFromIp() {
        return fromIp;
    }

    public void setFromIp(String fromIp) {
        this.fromIp = fromIp;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Always 0 on a copy loaded from the table, because informationCount has no column.
     */
    public int getInformationCount() {
        return informationCount;
    }

    public void setInformationCount(int informationCount) {
        this.informationCount = informationCount;
    }

    public String getInformationType() {
        return informationType;
    }

    public void setInformationType(String informationType) {
        this.informationType = informationType;
    }

    public String getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

    public String getIsDelay() {
        return isDelay;
    }

    public void setIsDelay(String isDelay) {
        this.isDelay = isDelay;
    }

    public String getIsPetitionLetter() {
        return isPetitionLetter;
    }

    public void setIsPetitionLetter(String isPetitionLetter) {
        this.isPetitionLetter = isPetitionLetter;
    }

    public String getIsReaction() {
        return isReaction;
    }

    public void setIsReaction(String isReaction) {
        this.isReaction = isReaction;
    }

    public String getIsSupvised() {
        return isSupvised;
    }

    public void setIsSupvised(String isSupvised) {
        this.isSupvised = isSupvised;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLwChannelId() {
        return lwChannelId;
    }

    public void setLwChannelId(String lwChannelId) {
        this.lwChannelId = lwChannelId;
    }

    public String getLwCmsUserId() {
        return lwCmsUserId;
    }

    public void setLwCmsUserId(String lwCmsUserId) {
        this.lwCmsUserId = lwCmsUserId;
    }

    public String getLwSiteId() {
        return lwSiteId;
    }

    public void setLwSiteId(String lwSiteId) {
        this.lwSiteId = lwSiteId;
    }

    public String getLwSolicitId() {
        return lwSolicitId;
    }

    public void setLwSolicitId(String lwSolicitId) {
        this.lwSolicitId = lwSolicitId;
    }

    public String getLwXfsolicitId() {
        return lwXfsolicitId;
    }

    public void setLwXfsolicitId(String lwXfsolicitId) {
        this.lwXfsolicitId = lwXfsolicitId;
    }

    /**
     * Returns the stored reference unchanged, so callers must cast it. On a copy loaded from the
     * table it is always null, since the field has no column.
     */
    public Object getOperateDate() {
        return operateDate;
    }

    public void setOperateDate(Object operateDate) {
        this.operateDate = operateDate;
    }

    public String getPoliceInfoType() {
        return policeInfoType;
    }

    public void setPoliceInfoType(String policeInfoType) {
        this.policeInfoType = policeInfoType;
    }

    public String getPoliceType() {
        return policeType;
    }

    public void setPoliceType(String policeType) {
        this.policeType = policeType;
    }

    public String getQuesAndAnswType() {
        return quesAndAnswType;
    }

    public void setQuesAndAnswType(String quesAndAnswType) {
        this.quesAndAnswType = quesAndAnswType;
    }

    public String getReactionContent() {
        return reactionContent;
    }

    public void setReactionContent(String reactionContent) {
        this.reactionContent = reactionContent;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getRespondent() {
        return respondent;
    }

    public void setRespondent(String respondent) {
        this.respondent = respondent;
    }

    public String getRespondentDeptCd() {
        return respondentDeptCd;
    }

    public void setRespondentDeptCd(String respondentDeptCd) {
        this.respondentDeptCd = respondentDeptCd;
    }

    public String getResponderComment() {
        return responderComment;
    }

    public void setResponderComment(String responderComment) {
        this.responderComment = responderComment;
    }

    public String getResponderReason() {
        return responderReason;
    }

    public void setResponderReason(String responderReason) {
        this.responderReason = responderReason;
    }

    public String getSclolor() {
        return sclolor;
    }

    public void setSclolor(String sclolor) {
        this.sclolor = sclolor;
    }

    public String getSearchCode() {
        return searchCode;
    }

    public void setSearchCode(String searchCode) {
        this.searchCode = searchCode;
    }

    public String getSitedir() {
        return sitedir;
    }

    public void setSitedir(String sitedir) {
        this.sitedir = sitedir;
    }

    public String getSolicitTitle() {
        return solicitTitle;
    }

    public void setSolicitTitle(String solicitTitle) {
        this.solicitTitle = solicitTitle;
    }

    public String getSolicitType() {
        return solicitType;
    }

    public void setSolicitType(String solicitType) {
        this.solicitType = solicitType;
    }

    public String getUpdateDeptCd() {
        return updateDeptCd;
    }

    public void setUpdateDeptCd(String updateDeptCd) {
        this.updateDeptCd = updateDeptCd;
    }

    public String getUpdator() {
        return updator;
    }

    public void setUpdator(String updator) {
        this.updator = updator;
    }

    public String getWarnColor() {
        return warnColor;
    }

    public void setWarnColor(String warnColor) {
        this.warnColor = warnColor;
    }

}
