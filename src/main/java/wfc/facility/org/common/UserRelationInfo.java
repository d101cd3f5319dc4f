package wfc.facility.org.common;

/**
 * Relation whose mainId is a user; see RelationInfo.
 */
public class UserRelationInfo extends RelationInfo {
}
