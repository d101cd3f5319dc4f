package wfc.facility.org.common;

import java.io.Serializable;

/**
 * Containment row: team teamId contains team ctId (directly or further down, and itself).
 */
public class TeamContainInfo implements Serializable {
	public String teamId;
	public String ctId;
}
