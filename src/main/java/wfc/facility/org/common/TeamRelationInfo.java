package wfc.facility.org.common;

/**
 * Relation whose mainId is a team; see RelationInfo.
 */
public class TeamRelationInfo extends RelationInfo {
}
