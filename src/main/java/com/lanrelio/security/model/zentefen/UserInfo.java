package com.lanrelio.security.model.zentefen;

import com.lanrelio.security.model.util.ClassReflectUtil;

import java.util.Map;

/**
 * The user class the services are configured with (zentefenExtConfigBean): the platform user
 * plus the extension columns ST_EXT_PEOPLE_WORK_NUM, ST_EXT_HR_PEOPLE_INFO_ID and
 * ST_EXT_PINYIN_ABBR_NAME. The accessors of the extension fields let BeanUtils and the web
 * service binding copy them.
 */
public class UserInfo extends wfc.facility.org.common.UserInfo implements
		com.lanrelio.security.model.UserInfo {

	/** work number */
	public String extPeopleWorkNum;
	/** id of the person in the HR system */
	public String extHrPeopleInfoId;
	/** pinyin abbreviation of the name */
	public String extPinyinAbbrName;

	public UserInfo() {
	}

	public String getLoginName() {
		return this.account;
	}

	/**
	 * The team the user belongs to (teamId).
	 */
	public String getOrganId() {
		return this.teamId;
	}

	/**
	 * Built from the ext* fields on every call.
	 */
	public Map getExtInfo() {
		return ClassReflectUtil.convertBoToMap(this, "EXT");
	}

	public String getExtPeopleWorkNum() {
		return extPeopleWorkNum;
	}

	public void setExtPeopleWorkNum(String extPeopleWorkNum) {
		this.extPeopleWorkNum = extPeopleWorkNum;
	}

	public String getExtHrPeopleInfoId() {
		return extHrPeopleInfoId;
	}

	public void setExtHrPeopleInfoId(String extHrPeopleInfoId) {
		this.extHrPeopleInfoId = extHrPeopleInfoId;
	}

	public String getExtPinyinAbbrName() {
		return extPinyinAbbrName;
	}

	public void setExtPinyinAbbrName(String extPinyinAbbrName) {
		this.extPinyinAbbrName = extPinyinAbbrName;
	}
}
