package zentefen.platform;

import java.io.Serializable;
import java.util.Date;

/**
 * A row of the log table zentefen_p_log, and also the condition of LogInfoDAO.getLogs: there
 * every field that is set (not null, not -1) must match.
 * <ul>
 * <li>seq_id: the row's id, as LogHelper.log returns it;</li>
 * <li>app_id, event: the application and the event name;</li>
 * <li>priority: the outcome, 0 ok, 1 refused, 2 failed;</li>
 * <li>log_type: the category, 0 security, 1 administration, 3 login, logout and service access;</li>
 * <li>user_id, account: the actor; ip, host: where it acted from; info: the text;</li>
 * <li>time: when it happened; out_time: when the session of a login row ended.</li>
 * </ul>
 */
public class StrucLog implements Serializable {
	public String seq_id;
	public String app_id;
	public String event;
	public int priority;
	public int log_type;
	public String user_id;
	public String account;
	public String info;
	public String ip;
	public String host;
	public Date time;
	public Date out_time;

	/** a new record, stamped now */
	public StrucLog() {
		time = new Date();
	}

	/**
	 * Sets every field to "no condition": texts and dates to null, priority and log_type to -1.
	 */
	public void empty() {
		seq_id = null;
		app_id = null;
		event = null;
		priority = -1;
		log_type = -1;
		user_id = null;
		account = null;
		info = null;
		ip = null;
		host = null;
		time = null;
		out_time = null;
	}

	public String toString() {
		return "StrucLog[" + seq_id + " " + app_id + " " + event + " priority=" + priority + " type=" + log_type
				+ " user=" + user_id + "/" + account + " ip=" + ip + " host=" + host + " time=" + time + " out=" + out_time
				+ " info=" + info + "]";
	}
}
