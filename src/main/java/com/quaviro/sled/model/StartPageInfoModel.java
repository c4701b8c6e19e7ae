/*
 * Persists start-page ad entries as rows of the StartPageInfo table through ActiveAndroid, and is
 * Serializable so an entry can be passed whole. Every field is a String, the start, end and
 * continue times included, so this class does no parsing or range checking. The static getList
 * reads all stored rows and clear removes them all. Nothing here deduplicates rows, so saving a
 * new batch without calling clear first leaves the earlier entries in the table next to the new
 * ones.
 */
package com.quaviro.sled.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

@Table(name = "StartPageInfo")
public class StartPageInfoModel extends Model implements Serializable {
  /**
   * 本地广告动画 名称
   */
  @Column(name = "name")
  protected String name;
  /**
   * 终端分类
   */
  @Column(name = "terminalType")
  protected String terminalType;
  /**
   * 开始时间
   */
  @Column(name = "startTime")
  protected String startTime;
  /**
   * 描述
   */
  @Column(name = "description")
  protected String description;
  /**
   * 结束时间
   */
  @Column(name = "endTime")
  protected String endTime;
  /**
   * 持续时间
   */
  @Column(name = "continueTime")
  protected String continueTime;
  /**
   * 点击跳转的URL
   */
  @Column(name = "clickUrl")
  protected String clickUrl;
  /**
   * 背景图片
   */
  @Column(name = "backPicture")
  protected String backPicture;
  /**
   * 广告页动画模板
   */
  @Column(name = "template")
  protected String template;

  public void setName(String name) {
    this.name = name;
  }
  public void setTerminalType(String terminalType){this.terminalType = terminalType;}
  public void setStartTime(String startTime){this.startTime = startTime;}
  public void setEndTime(String endTime){this.endTime = endTime;}
  public void setDescription(String description){this.description = description;}
  public void setContinueTime(String continueTime){this.continueTime = continueTime;}
  public void setClickUrl(String clickUrl){this.clickUrl = clickUrl;}
  public void setBackPicture(String backPicture){this.backPicture = backPicture;}
  public void setTemplate(String template){this.template = template;}

  public String getName(){
    return name;
  }
  public String getTerminalType(){return terminalType;}
  public String getStartTime(){return startTime;}
  public String getDescription(){return description;}
  public String getEndTime(){return endTime;}
  public String getContinueTime(){return continueTime;}
  public String getClickUrl(){return clickUrl;}
  public String getBackPicture(){return backPicture;}
  public String getTemplate(){return template;}

  /**
   * Selects every row with no where or order clause, so no filtering by start or end time happens
   * here, and the order is whatever the database yields.
   */
  public static List<StartPageInfoModel> getList() {
    return new Select().from(StartPageInfoModel.class).execute();
  }

  /**
   * Deletes every row in the table, whatever its times, not just expired entries.
   */
  public static void clear() {
    new Delete().from(StartPageInfoModel.class).execute();
  }

}
