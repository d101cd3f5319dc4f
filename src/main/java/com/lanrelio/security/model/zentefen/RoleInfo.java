package com.lanrelio.security.model.zentefen;

/**
 * The role class the authorization service asks RightQHelper for. The platform role keeps its
 * data in public fields; the accessors here serve model.RoleInfo and the web service binding.
 */
public class RoleInfo extends wfc.facility.right.common.RoleInfo implements
		com.lanrelio.security.model.RoleInfo {

	public RoleInfo() {
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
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
