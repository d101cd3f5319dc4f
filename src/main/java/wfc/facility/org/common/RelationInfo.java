package wfc.facility.org.common;

import java.io.Serializable;

/**
 * Relation row: mainId stands in relation to subId; type "P" means subId is a user, "T" a team.
 */
public class RelationInfo implements Serializable {
	public String mainId;
	public String relation;
	public String subId;
	public String type;
	public String appId;
}
