package wfc.facility.right.common;

import java.io.Serializable;

/**
 * A role of an application; state is its review state (PlatformConst.USER_ROLE_STATE_*).
 */
public class RoleInfo implements Serializable {
	public String roleId;
	public String roleName;
	public String appId;
	public String state;
	public Long nDisplayOrder;
	public String description;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
