package wfc.facility.util;

import java.io.Serializable;

/**
 * One entry of a FilterList: a condition (operator set) or an ordering (sort set) on a field
 * of the class named by infoName.
 */
public class StrucFilter implements Serializable {
	public String infoName;
	public String field;
	public String operator;
	public Object valueOne;
	public Object valueTwo;
	public String sort;
}
