package wfc.facility.right.common;

import java.io.Serializable;

/**
 * Assignment of a role of an application to a user.
 */
public class OpRightInfo implements Serializable {
	public String appId;
	public String roleId;
	public String userId;
}
