package wfc.facility.code.vo;

import java.io.Serializable;

/**
 * An item of the code table: stCodeId is its code, stParentId the code it is listed under,
 * stName its label, stAppName the value an application stores for it (the rank of a level, for
 * instance) and nOrder its place among its siblings.
 */
public class CodeItem implements Serializable {
	public String stCodeId;
	public String stParentId;
	public String stName;
	public String stAppName;
	public Long nOrder;

	public String toString() {
		return stCodeId + ":" + stName;
	}
}
