/*
 * Read-only view of an organisation record, covering identity, contact details, names, rank,
 * status, modification time and a map of extra attributes. BaseOrganInfo implements it with plain
 * fields, and TeamInfo implements it by mapping onto inherited team fields.
 */
package com.lanrelio.security.model;

import java.util.Date;
import java.util.Map;

public interface OrganInfo {
	
	public String getOrganId();
	public String getCode();
	public String getName();
	public String getDescription();
	public String getAddress();
	public String getFax();
	public String getPhone();
	public String getEmail();
	public String getAbbrName();
	public String getPinYinName();
	public String getRank();
	public String getRankOrder();
	public String getTitle();
	public Date getModifyTime();
	public Long getStatus();		
	public Map<String, Object> getExtInfo();
	public String getIsEntity();
}
