package com.lanrelio.security.model.zentefen;

import com.lanrelio.security.model.Permission;

/**
 * The operation (permission) class the authorization service asks RightQHelper for. The platform
 * operation keeps its data in public fields; the accessors here serve model.Permission and the
 * web service binding.
 */
public class OpInfo extends wfc.facility.right.common.OpInfo implements Permission {

	public OpInfo() {
	}

	public String getOpId() {
		return opId;
	}

	public void setOpId(String opId) {
		this.opId = opId;
	}

	public String getOpName() {
		return opName;
	}

	public void setOpName(String opName) {
		this.opName = opName;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public Long getNDisplayOrder() {
		return nDisplayOrder;
	}

	public void setNDisplayOrder(Long nDisplayOrder) {
		this.nDisplayOrder = nDisplayOrder;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
