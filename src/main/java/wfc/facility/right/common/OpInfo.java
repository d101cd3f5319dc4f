package wfc.facility.right.common;

import java.io.Serializable;

/**
 * An operation (function right) of an application.
 */
public class OpInfo implements Serializable {
	public String opId;
	public String opName;
	public String appId;
	public Long nDisplayOrder;
	public String description;
}
