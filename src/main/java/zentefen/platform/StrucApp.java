package zentefen.platform;

import java.io.Serializable;

/**
 * An application registered with the platform (a row of zentefen_p_app).
 */
public class StrucApp implements Serializable {
	public String app_id;
	public String app_name;
}
