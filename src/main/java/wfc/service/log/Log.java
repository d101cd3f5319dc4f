package wfc.service.log;

import org.apache.commons.logging.LogFactory;

/**
 * Static logging facade over commons-logging.
 */
public class Log {
	private static final org.apache.commons.logging.Log log = LogFactory.getLog("wfc");

	public static void debug(String msg) {
		log.debug(msg);
	}

	public static void error(Object msg) {
		if (msg instanceof Throwable) {
			log.error(((Throwable) msg).getMessage(), (Throwable) msg);
		} else {
			log.error(msg);
		}
	}
}
