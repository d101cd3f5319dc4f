package wad2.vdm.tree.data;

/**
 * One row of the dictionary table ZENTEFEN_DIC_CODE: type code, code, name and level (0 for the
 * row naming a type).
 */
public class DicCode {
	private String stTcode;
	private String stCode;
	private String stName;
	private int nmLevel;

	public String getStTcode() {
		return stTcode;
	}

	public void setStTcode(String stTcode) {
		this.stTcode = stTcode;
	}

	public String getStCode() {
		return stCode;
	}

	public void setStCode(String stCode) {
		this.stCode = stCode;
	}

	public String getStName() {
		return stName;
	}

	public void setStName(String stName) {
		this.stName = stName;
	}

	public int getNmLevel() {
		return nmLevel;
	}

	public void setNmLevel(int nmLevel) {
		this.nmLevel = nmLevel;
	}

	public String toString() {
		return stTcode + ":" + stCode + "(" + stName + ")";
	}
}
