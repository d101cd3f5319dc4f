package wfc.facility.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.servlet.http.HttpServletRequest;

/**
 * Addresses of this machine and of the client, and the check of an address against a user's
 * IP range.
 */
public class IPHelper {

	/**
	 * The address of this machine; the loopback address when the local host name cannot be
	 * resolved.
	 */
	public static InetAddress getInetAddress() {
		try {
			return InetAddress.getLocalHost();
		} catch (UnknownHostException e) {
			return InetAddress.getLoopbackAddress();
		}
	}

	/**
	 * @return the host name of addr, "" for null
	 */
	public static String getHostName(InetAddress addr) {
		if (addr == null) {
			return "";
		}
		return addr.getHostName();
	}

	/**
	 * The client's IP: the first address in X-Forwarded-For (or the other proxy headers) when a
	 * proxy set one, else the remote address of the request. "" without a request.
	 */
	public static String getIpAddr(HttpServletRequest request) {
		if (request == null) {
			return "";
		}
		String[] headers = { "X-Forwarded-For", "Proxy-Client-IP", "WL-Proxy-Client-IP" };
		for (int i = 0; i < headers.length; i++) {
			String ip = request.getHeader(headers[i]);
			if (ip != null) {
				String[] parts = ip.split(",");
				for (int j = 0; j < parts.length; j++) {
					String p = parts[j].trim();
					if (p.length() > 0 && !"unknown".equalsIgnoreCase(p)) {
						return p;
					}
				}
			}
		}
		return request.getRemoteAddr();
	}

	/**
	 * Whether ip lies in range. An empty range or "*" admits every address. Otherwise range is a
	 * list separated by ";" or "," of entries, each an address ("10.0.0.5"), a pattern with "*"
	 * parts ("10.0.*.*") or an interval of IPv4 addresses ("10.0.0.1-10.0.0.99").
	 */
	public static boolean IPInRange(String ip, String range) {
		if (range == null || range.trim().length() == 0 || "*".equals(range.trim())) {
			return true;
		}
		if (ip == null || ip.trim().length() == 0) {
			return false;
		}
		ip = ip.trim();
		String[] entries = range.split("[;,]");
		for (int i = 0; i < entries.length; i++) {
			String entry = entries[i].trim();
			if (entry.length() == 0) {
				continue;
			}
			if ("*".equals(entry) || entry.equals(ip)) {
				return true;
			}
			int dash = entry.indexOf('-');
			if (dash > 0) {
				long low = toLong(entry.substring(0, dash).trim());
				long high = toLong(entry.substring(dash + 1).trim());
				long value = toLong(ip);
				if (low >= 0 && high >= 0 && value >= 0 && value >= low && value <= high) {
					return true;
				}
			} else if (entry.indexOf('*') >= 0 && matchPattern(ip, entry)) {
				return true;
			}
		}
		return false;
	}

	private static boolean matchPattern(String ip, String pattern) {
		String[] ipParts = ip.split("\\.");
		String[] patParts = pattern.split("\\.");
		if (ipParts.length != patParts.length) {
			return false;
		}
		for (int i = 0; i < patParts.length; i++) {
			if (!"*".equals(patParts[i]) && !patParts[i].equals(ipParts[i])) {
				return false;
			}
		}
		return true;
	}

	/** an IPv4 address as a number, -1 when it is not one */
	private static long toLong(String ip) {
		String[] parts = ip.split("\\.");
		if (parts.length != 4) {
			return -1;
		}
		long value = 0;
		try {
			for (int i = 0; i < 4; i++) {
				int p = Integer.parseInt(parts[i]);
				if (p < 0 || p > 255) {
					return -1;
				}
				value = value * 256 + p;
			}
		} catch (NumberFormatException e) {
			return -1;
		}
		return value;
	}
}
