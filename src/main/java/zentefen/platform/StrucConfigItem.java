package zentefen.platform;

import java.io.Serializable;

/**
 * One configuration item of an application: its name and its value.
 */
public class StrucConfigItem implements Serializable {
	public String str_m_name;
	public String str_m_value;

	public StrucConfigItem() {
	}
}
