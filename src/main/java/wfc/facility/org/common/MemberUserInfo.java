package wfc.facility.org.common;

/**
 * Membership row of table ZENTEFEN_ORG_MEMBER_USER; see MemberInfo.
 */
public class MemberUserInfo extends MemberInfo {
}
