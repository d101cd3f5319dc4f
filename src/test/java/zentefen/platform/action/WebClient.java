/*
 * Acts as a small browser bound to one server session. Both get and post go through send. send
 * builds an encoded query, issues the request with HttpURLConnection, follows redirects by hand
 * and records the last status and body in the public fields the tests read. The session cookie
 * picked up from any response is sent on every later request by the same instance, so a login must
 * come first for pages that need one.
 */
package zentefen.platform.action;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import testsupport.TestServer;

/** A browser with one session: follows redirects, keeps JSESSIONID, fails on HTTP errors. */
public class WebClient {
	private final String base;
	/**
	 * Holds only the JSESSIONID=value part. It stays null until the server sets one, so the first
	 * request goes out without a cookie.
	 */
	private String cookie;
	/** status and body of the last page */
	public int status;
	public String page;

	public WebClient() throws Exception {
		base = TestServer.start();
	}

	/** logs in (seeded admin unless told) and checks that the start page opens */
	public static WebClient admin() throws Exception {
		WebClient c = new WebClient();
		c.post("login.action", "user.account", "admin", "user.password", "admin");
		if (!c.page.contains("logout.action")) {
			throw new IllegalStateException("login failed: " + c.page);
		}
		return c;
	}

	/** saves a PLATFORM config item through the config page (appConfigOp.action) */
	public void config(String name, String value) throws Exception {
		post("appConfigOp.action", "appId", "PLATFORM", "opType", "save", "configInfo.str_m_name", name,
				"configInfo.str_m_value", value);
	}

	/** separation of duties on (SEPARATION_USERID "PU5") or off */
	public void separation(boolean on) throws Exception {
		config("FLAG_SEPARATION", String.valueOf(on));
		// Sets the flag first, then the user id; switching off writes an empty id.
		config("SEPARATION_USERID", on ? "PU5" : "");
	}

	/** GET path?k1=v1&... (values encoded) */
	public String get(String path, String... kv) throws Exception {
		return send("GET", path, kv);
	}

	/** POST path with a form of k1=v1&... */
	public String post(String path, String... kv) throws Exception {
		return send("POST", path, kv);
	}

	private String send(String method, String path, String... kv) throws Exception {
		StringBuilder q = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			// kv alternates keys and values, and only values are URL-encoded, so selUser with
			// PR1,PR2 becomes selUser=PR1%2CPR2. An odd count throws on the missing value.
			q.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		String url = base + "/" + path + ("GET".equals(method) && q.length() > 0 ? "?" + q : "");
		// Allows at most five requests per call; a fifth redirect in a row ends in the exception
		// below.
		for (int hops = 0; hops < 5; hops++) {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setInstanceFollowRedirects(false);
			con.setRequestMethod(method);
			if (cookie != null) {
				con.setRequestProperty("Cookie", cookie);
			}
			if ("POST".equals(method)) {
				con.setDoOutput(true);
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = con.getOutputStream()) {
					out.write(q.toString().getBytes("UTF-8"));
				}
			}
			status = con.getResponseCode();
			String set = con.getHeaderField("Set-Cookie");
			if (set != null && set.startsWith("JSESSIONID=")) {
				// Keeps everything before the first ';', so JSESSIONID=abc; Path=/ keeps
				// JSESSIONID=abc.
				cookie = set.substring(0, set.indexOf(';') > 0 ? set.indexOf(';') : set.length());
			}
			InputStream in = status >= 400 ? con.getErrorStream() : con.getInputStream();
			page = in == null ? "" : read(in);
			// Any 3xx is resolved against the current URL and retried as GET, so a POST body is
			// not resent after a redirect.
			if (status / 100 == 3) {
				url = new URL(new URL(url), con.getHeaderField("Location")).toString();
				method = "GET";
				continue;
			}
			// Any status other than 200 throws, with status and page left set to that response.
			if (status != 200) {
				throw new IllegalStateException(status + " " + url + "\n" + page);
			}
			return page;
		}
		throw new IllegalStateException("too many redirects: " + url);
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		in.close();
		return b.toString("UTF-8");
	}
}
