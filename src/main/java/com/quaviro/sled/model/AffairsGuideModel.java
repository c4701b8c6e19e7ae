/*
 * Holds the text fields of one service guide entry as Strings, read and written through plain
 * accessors. It implements Serializable, so instances can be written out with Java serialization.
 * No serialVersionUID is declared, so changing the field set changes the computed identifier and
 * stops previously serialized data from being read back.
 */
package com.quaviro.sled.model;

import java.io.Serializable;

public class AffairsGuideModel implements Serializable{

	/**
	 * Static codes 0 and 1; as static fields they are never part of an instance's serialized
	 * state.
	 */
	public static int MATERIAL1 = 0;
	public static int MATERIAL2 = 1;

	/**
	 * Every field is a String and stays null unless it is set.
	 */
	private String unid;
	private String servicename;
	private String addtype;
	private String according;
	private String applyterm;
	private String procedure;
	private String lawlimitinfo;
	private String promisdayinfo;
	private String chargetype;
	private String deptname;
	private String acceptaddress;
	private String contactphone;
	private String monitorcomplain;
	private String foruser;
	private String dept_kind;

	/**
	 * Accessors pass values through unchanged, with no checks or trimming, so null and empty
	 * strings are stored as given.
	 */
	public String getUnid() {
		return unid;
	}
	public void setUnid(String unid) {
		this.unid = unid;
	}
	public String getServicename() {
		return servicename;
	}
	public void setServicename(String servicename) {
		this.servicename = servicename;
	}
	public String getAddtype() {
		return addtype;
	}
	public void setAddtype(String addtype) {
		this.addtype = addtype;
	}
	public String getAccording() {
		return according;
	}
	public void setAccording(String according) {
		this.according = according;
	}
	public String getApplyterm() {
		return applyterm;
	}
	public void setApplyterm(String applyterm) {
		this.applyterm = applyterm;
	}
	public String getProcedure() {
		return procedure;
	}
	public void setProcedure(String procedure) {
		this.procedure = procedure;
	}
	public String getLawlimitinfo() {
		return lawlimitinfo;
	}
	public void setLawlimitinfo(String lawlimitinfo) {
		this.lawlimitinfo = lawlimitinfo;
	}
	public String getPromisdayinfo() {
		return promisdayinfo;
	}
	public void setPromisdayinfo(String promisdayinfo) {
		this.promisdayinfo = promisdayinfo;
	}
	public String getChargetype() {
		return chargetype;
	}
	public void setChargetype(String chargetype) {
		this.chargetype = chargetype;
	}
	public String getDeptname() {
		return deptname;
	}
	public void setDeptname(String deptname) {
		this.deptname = deptname;
	}
	public String getAcceptaddress() {
		return acceptaddress;
	}
	public void setAcceptaddress(String acceptaddress) {
		this.acceptaddress = acceptaddress;
	}
	public String getContactphone() {
		return contactphone;
	}
	public void setContactphone(String contactphone) {
		this.contactphone = contactphone;
	}
	public String getMonitorcomplain() {
		return monitorcomplain;
	}
	public void setMonitorcomplain(String monitorcomplain) {
		this.monitorcomplain = monitorcomplain;
	}

}
