/*
 * Adapts the inherited team record to OrganInfo by mapping each property onto the parent's team
 * fields. Code, email, modify time and pinyin name have no backing field here, so their getters
 * return null and their setters discard the value. Rank order and status are converted between the
 * interface's types and the parent's field types on each read and write. The extra-attribute map
 * is built on each call from the object itself.
 */
package com.lanrelio.security.model.zentefen;

import com.lanrelio.security.model.OrganInfo;
import com.lanrelio.security.model.util.ClassReflectUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public class TeamInfo extends wfc.facility.org.common.TeamInfo implements OrganInfo,Serializable{

	public String getAbbrName() {
		return this.teamAbbrName;
	}

	public void setAbbrName(String abbrName) {
		this.teamAbbrName = abbrName;
	}

	public String getAddress() {
		return this.teamAddress;
	}

	public void setAddress(String address) {
		this.teamAddress = address;
	}

	public String getCode() {
		return null;
	}

	public void setCode(String code) {
	}

	public String getEmail() {
		//机构邮箱
		return null;
	}

	public void setEmail(String email) {
	}

	public String getFax() {
		return this.teamFax;
	}

	public void setFax(String fax) {
		this.teamFax = fax;
	}

	public Date getModifyTime() {
		return null;
	}

	public void setModifyTime(Date modifyTime) {
	}

	public String getName() {
		return this.teamName;
	}

	public void setName(String name) {
		this.teamName = name;
	}

	public String getOrganId() {
		return this.teamId;
	}

	public void setOrganId(String organId) {
		this.teamId = organId;
	}

	public String getPhone() {
		return this.teamPhone;
	}

	public void setPhone(String phone) {
		this.teamPhone = phone;
	}

	public String getPinYinName() {
		return null;
	}

	public void setPinYinName(String pinYinName) {
		//机构拼音
	}

	public String getRank() {
		return this.teamLevel;
	}

	public void setRank(String rank) {
		this.teamLevel = rank;
	}

	public String getRankOrder() {
		return this.nTeamOrder == null ? null : this.nTeamOrder.toString();
	}

	public void setRankOrder(String rankOrder) {
		// Long.parseLong throws NumberFormatException for null or non-numeric input; for example
		// "12" gives 12, but "a" throws.
		this.nTeamOrder = Long.parseLong(rankOrder);
	}

	public Long getStatus() {
		// An isDeleted value of "1" reads as 1; a null or non-numeric value throws
		// NumberFormatException.
		return new Long(Long.parseLong(this.isDeleted));
	}

	public void setStatus(Long status) {
		// A null status throws NullPointerException; a status of 0 is stored as "0".
		this.isDeleted = status.toString();
	}

	public String getTitle() {
		return this.teamTitle;
	}

	public void setTitle(String title) {
		this.teamTitle = title;
	}

	
	public Map getExtInfo() {
		return ClassReflectUtil.convertBoToMap(this,"EXT");
	}

	/**
	 * Ignores its argument, so extension data comes only from what getExtInfo reflects.
	 */
	public void setExtInfo(Map map) {
	}
}
