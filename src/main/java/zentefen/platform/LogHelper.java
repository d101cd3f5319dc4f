package zentefen.platform;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import wfc.facility.org.common.UserInfo;
import wfc.facility.util.IPHelper;
import wfc.service.log.Log;

/**
 * Writes the platform's log: one row of zentefen_p_log per event.
 */
public class LogHelper {

	/**
	 * Writes one log row.
	 * @param appId the application the event belongs to
	 * @param event the event name
	 * @param result the outcome: 0 ok, 1 refused, 2 failed (stored as StrucLog.priority)
	 * @param type the category: 0 security, 1 administration, 3 login, logout and service access
	 * @param userId the actor's id
	 * @param account the actor's account
	 * @param info the text of the row
	 * @param user the actor, where the address comes from when there is no request (may be null)
	 * @param request the request of the event, or null
	 * @return the new row's id (StrucLog.seq_id), null when the row could not be written
	 */
	public static String log(String appId, String event, int result, int type, String userId, String account,
			String info, UserInfo user, HttpServletRequest request) {
		StrucLog log = new StrucLog();
		log.app_id = appId;
		log.event = event;
		log.priority = result;
		log.log_type = type;
		log.user_id = userId;
		log.account = account;
		log.info = info;
		log.time = new Date();
		if (request != null) {
			log.ip = IPHelper.getIpAddr(request);
			log.host = request.getRemoteHost();
		} else if (user != null) {
			log.ip = user.lastIp != null ? user.lastIp : user.ip;
			log.host = user.lastHost;
		}
		try {
			return new LogInfoDAO().addLog(log);
		} catch (Exception e) {
			Log.error("LogHelper.log failed for " + log + ": " + e);
			return null;
		}
	}

	public static void debug(String msg) {
		Log.debug(msg);
	}
}
