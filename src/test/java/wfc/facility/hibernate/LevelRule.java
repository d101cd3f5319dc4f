package wfc.facility.hibernate;

/** Test bean with public fields, mapped in hibernatetest/LevelRule.hbm.xml. */
public class LevelRule {
	public String id;
	public String resId;
	public Long minLevel;
}
