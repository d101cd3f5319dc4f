package wfc.facility.org.common;

/**
 * Membership row of table ZENTEFEN_ORG_MEMBER_TEAM; see MemberInfo.
 */
public class MemberTeamInfo extends MemberInfo {
}
