package wfc.facility.right.persistent;

/**
 * The rule of the rights tables: a class in (or extending one in) wfc.facility.right.common maps
 * to ZENTEFEN_RIGHT_ + its name without "Info" in upper snake case, e.g. OpRightInfo to
 * ZENTEFEN_RIGHT_OP_RIGHT. Columns, and the tables of org classes, follow the org rule.
 */
public class ConversionRule extends wfc.facility.org.persistent.ConversionRule {
	public String getTableName(Class infoClass) {
		String table = getTableName(infoClass, "wfc.facility.right.common", "ZENTEFEN_RIGHT_");
		return (table != null) ? table : super.getTableName(infoClass);
	}
}
