/*
 * Plain data holder implementing OrganInfo. Each property is a private field whose getter and
 * setter store and return the value unchanged, with no validation, so every property reads as null
 * until it is set.
 */
package com.lanrelio.security.model;

import java.util.Date;
import java.util.Map;

public class BaseOrganInfo implements OrganInfo{

	private String title;
	/**
	 * Nullable wrapper, so an unset status reads back as null, not 0.
	 */
	private Long status;
	private String rankOrder;
	private String rank;
	private String pinYinName;
	private String phone;
	private String organId;
	private String name;
	/**
	 * The Date object is stored and returned as the same reference.
	 */
	private Date modifyTime;
	private String fax;
	private String email;
	private String description;
	private String code;
	private String address;
	private String abbrName;
	/**
	 * Raw map; getExtInfo returns it as the interface's Map<String, Object> through an unchecked
	 * conversion.
	 */
	private Map extInfo;

	public String getAbbrName() {
		return abbrName;
	}

	public String getAddress() {
		return address;
	}

	public String getCode() {
		return code;
	}

	public String getDescription() {
		return description;
	}

	public String getEmail() {
		return email;
	}

	public String getFax() {
		return fax;
	}

	public Date getModifyTime() {
		return modifyTime;
	}

	public String getName() {
		return name;
	}

	public String getOrganId() {
		return organId;
	}

	public String getPhone() {
		return phone;
	}

	public String getPinYinName() {
		return pinYinName;
	}

	public String getRank() {
		return rank;
	}

	public String getRankOrder() {
		return rankOrder;
	}

	public Long getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setStatus(Long status) {
		this.status = status;
	}

	public void setRankOrder(String rankOrder) {
		this.rankOrder = rankOrder;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public void setPinYinName(String pinYinName) {
		this.pinYinName = pinYinName;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setModifyTime(Date modifyTime) {
		this.modifyTime = modifyTime;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAbbrName(String abbrName) {
		this.abbrName = abbrName;
	}

	public Map getExtInfo() {
		return extInfo;
	}

	/**
	 * Keeps the caller's map reference itself, so later changes the caller makes to that map show
	 * through getExtInfo.
	 */
	public void setExtInfo(Map extInfo) {
		this.extInfo = extInfo;
	}

	
	/**
	 * Has no backing field and returns null whatever has been set.
	 */
	public String getIsEntity(){
		return null;
	}
}
