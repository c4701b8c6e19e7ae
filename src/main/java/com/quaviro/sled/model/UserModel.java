/*
 * Stores a user's profile as one row of the User table through ActiveAndroid, looked up by the
 * userId column. Ten fields (mobile, cardNum, fullName, socialNum, email, chineseSurname,
 * chineseName, telephone, curaddress and regaddress) go through Base64Util.ests in their setters
 * and Base64Util.dests in their getters. For those ten, the field and the column hold the ests
 * result while callers see the dests result. getNickname URL-decodes the stored nickname, and
 * every other accessor passes its value through unchanged.
 */
package com.quaviro.sled.model;

import android.text.TextUtils;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.melvirex.util.Base64Util;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

@Table(name = "User")
public class UserModel extends Model implements Serializable{

	/**
	 * getById matches on this column, but no unique constraint is declared on it, so rows that
	 * share an id can coexist and a lookup returns only one of them.
	 */
	@Column(name = "userId")
	protected String userId;
	@Column(name = "name")
	protected String name;
	@Column(name = "nickname")
	protected String nickname;
	/**
	 * 外籍中文姓名
	 */
	@Column(name = "chineseName")
	protected String chineseName;
	/**
	 * 外籍英文名
	 */
	@Column(name = "spellName")
	protected String spellName;

	@Column(name = "chineseSurname")
	protected String chineseSurname;

	@Column(name = "spellSurname")
	protected String spellSurname;

	@Column(name = "cardType")
	protected int cardType;
	
	

	/**
	 * executeSingle limits the query to one row and gives null when no userId matches, so callers
	 * must handle a null result.
	 */
	public static UserModel getById(String userId) {
		return new Select().from(UserModel.class).where("userId=?", userId).executeSingle();
	}

	/**
	 * Removes every stored user row, not only the one for the current id.
	 */
	public static void clear() {
		new Delete().from(UserModel.class).execute();
	}
	
	@Column(name = "sex")
	protected String sex;
	@Column(name = "fullName")
	protected String fullName;
	@Column(name = "realnameAuth")
	protected String realnameAuth;
	@Column(name = "realnameAuthType")
	protected String realnameAuthType;
	@Column(name = "realnameAuthSource")
	protected String realnameAuthSource;
	@Column(name = "international")
	protected String international;
	@Column(name = "rank")
	protected int rank;
	@Column(name = "rankName")
	protected String rankName;

	@Column(name="rankNum")
	protected int rankNum;
	@Column(name = "birthday")
	protected String birthday;
	@Column(name = "mobile")
	protected String mobile;
	@Column(name = "telephone")
	protected String telephone;
	@Column(name = "homephone")
	protected String homephone;
	@Column(name = "email")
	protected String email;
	@Column(name = "picture")
	protected String picture;
	@Column(name = "description")
	protected String description;
	@Column(name = "cardNum")
	protected String cardNum;
	@Column(name = "socialNum")
	protected String socialNum;
	
	/**
	 * 国籍
	 */
	@Column(name="nation")
	protected String nation;
	/**
	 * 文化程度
	 */
	@Column(name="education")
	protected String education;
	@Column(name="rprType")
	protected String rprType;
	@Column(name="workuint")
	protected String workuint;
	/**
	 * 现居住地址
	 */
	@Column(name="curaddress")
	protected String curaddress;
	/**
	 * 备注
	 */
	@Column(name="remark")
	protected String remark;
	@Column(name="overseas")
	protected int overseas;
	/**
	 * 婚姻状况
	 */
	@Column(name="marriage")
	protected String marriage;
	@Column(name="birthPlace")
	protected String birthPlace;
	@Column(name="regaddress")
	protected String regaddress;

	/**
	 * The mobile field holds whatever Base64Util.ests returned, and this getter applies dests.
	 * Code that reads the field or the column directly sees the stored form, not the value that
	 * was set.
	 */
	public String getMobile() {
		return Base64Util.dests(mobile);
	}
	/**
	 * Pass the plain value here. Assigning the field directly skips ests, and passing a value that
	 * already went through ests applies it twice; either way, the getter's dests no longer matches
	 * the setter's ests. The other nine paired accessors below follow the same rule.
	 */
	public void setMobile(String mobile) {
		this.mobile = Base64Util.ests(mobile);
	}

	public String getCardNum() {
		return Base64Util.dests(cardNum);
	}
	public void setCardNum(String cardNum) {
		this.cardNum = Base64Util.ests(cardNum);
	}
	public String getFullName() {
		return Base64Util.dests(fullName);
	}
	public void setFullName(String fullName) {
		this.fullName = Base64Util.ests(fullName);
	}

	public String getSocialNum() {
		return Base64Util.dests(socialNum);
	}
	public void setSocialNum(String socialNum) {
		this.socialNum = Base64Util.ests(socialNum);
	}

	public String getEmail() {
		return Base64Util.dests(email);
	}
	public void setEmail(String email) {
		this.email = Base64Util.ests(email);
	}
	public String getChineseSurname() {
		return Base64Util.dests(chineseSurname);
	}
	public void setChineseSurname(String chineseSurname) {
		this.chineseSurname = Base64Util.ests(chineseSurname);
	}
	public String getChineseName() {
		return Base64Util.dests(chineseName);
	}
	public void setChineseName(String chineseName) {
		this.chineseName = Base64Util.ests(chineseName);
	}
	public String getTelephone() {
		return Base64Util.dests(telephone);
	}
	public void setTelephone(String telephone) {
		this.telephone = Base64Util.ests(telephone);
	}
	public String getCuraddress() {
		return Base64Util.dests(curaddress);
	}
	public void setCuraddress(String curaddress) {
		this.curaddress = Base64Util.ests(curaddress);
	}
	public String getRegaddress() {
		return Base64Util.dests(regaddress);
	}
	public void setRegaddress(String regaddress) {
		this.regaddress = Base64Util.ests(regaddress);
	}

	/**
	 * Decodes the stored nickname as UTF-8 URL encoding, so a stored "a%20b" reads back as "a b"
	 * and "+" becomes a space. Null or empty values come back unchanged. URLDecoder throws
	 * IllegalArgumentException for a malformed escape such as a lone "%", and only
	 * UnsupportedEncodingException is caught here.
	 */
	public String getNickname() {
		String name = nickname;
		if(!TextUtils.isEmpty(name)){
			try {
				// Every Java platform supports UTF-8, so the catch below exists only because the
				// checked exception must be handled.
				name = URLDecoder.decode(nickname, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return name;
	}
	/**
	 * Stores the value unchanged, so it must already be URL-encoded for getNickname to return the
	 * intended text.
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getSpellSurname() {
		return spellSurname;
	}
	public void setSpellSurname(String spellSurname) {
		this.spellSurname = spellSurname;
	}
	public String getSpellName() {
		return spellName;
	}
	public void setSpellName(String spellName) {
		this.spellName = spellName;
	}
	public String getRankName() {
		return rankName;
	}
	public void setRankName(String rankName) {
		this.rankName = rankName;
	}
	/**
	 * rank is an int code stored apart from rankName; neither accessor converts between the two.
	 */
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getCardType() {
		return cardType;
	}
	public void setCardType(int cardType) {
		this.cardType = cardType;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getRealnameAuth() {
		return realnameAuth;
	}
	public void setRealnameAuth(String realnameAuth) {
		this.realnameAuth = realnameAuth;
	}
	public String getRealnameAuthType() {
		return realnameAuthType;
	}
	public void setRealnameAuthType(String realnameAuthType) {
		this.realnameAuthType = realnameAuthType;
	}
	public String getRealnameAuthSource() {
		return realnameAuthSource;
	}
	public void setRealnameAuthSource(String realnameAuthSource) {
		this.realnameAuthSource = realnameAuthSource;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getNation() {
		return nation;
	}
	public void setNation(String nation) {
		this.nation = nation;
	}
	public String getEducation() {
		return education;
	}
	public void setEducation(String education) {
		this.education = education;
	}
	/**
	 * An int column, unlike the String international field, so its default is 0 rather than null.
	 */
	public int getOverseas() {
		return overseas;
	}
	public void setOverseas(int overseas) {
		this.overseas = overseas;
	}
	public String getMarriage() {
		return marriage;
	}
	public void setMarriage(String marriage) {
		this.marriage = marriage;
	}

	public String getInternational() {
		return international;
	}

	public void setInternational(String international) {
		this.international = international;
	}

	public String getWorkuint() {
		return workuint;
	}

	public void setWorkuint(String workuint) {
		this.workuint = workuint;
	}

	public String getHomephone() {
		return homephone;
	}

	public void setHomephone(String homephone) {
		this.homephone = homephone;
	}

	public String getRprType() {
		return rprType;
	}

	public void setRprType(String rprType) {
		this.rprType = rprType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getBirthPlace() {
		return birthPlace;
	}
	public void setBirthPlace(String birthPlace) {
		this.birthPlace = birthPlace;
	}


}
