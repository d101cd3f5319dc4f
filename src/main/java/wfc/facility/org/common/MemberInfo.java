package wfc.facility.org.common;

import java.io.Serializable;

/**
 * One membership row: the member (a user or a team) belongs to the team teamId.
 */
public class MemberInfo implements Serializable {
	public String teamId;
	public String memberId;
	public String tmName;
}
