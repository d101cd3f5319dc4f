package wfc.facility.right.common;

import java.io.Serializable;

/**
 * A role of an application holds the operation opId.
 */
public class OpRoleRelationInfo implements Serializable {
	public String appId;
	public String opId;
	public String roleId;
}
