/*
 * Builds a fresh PostgreSQL test database once per JVM and points the application at it. init
 * drops and recreates the database through the postgres maintenance database, loads schema then
 * seed, and publishes the URL as jdbc.url. The static done flag, read and set inside the
 * synchronized init, makes later calls return at once. connect calls init first, so callers need
 * no particular order.
 */
package testsupport;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Scanner;

/**
 * Creates the test database (name from system property test.db, default security_test) once per
 * JVM from the shipped schema and seed, and points the application's settings at it.
 */
public final class TestDatabase {
	private static boolean done;

	private TestDatabase() {
	}

	public static synchronized void init() throws Exception {
		if (done) {
			return;
		}
		String name = System.getProperty("test.db", "security_test");
		String base = "jdbc:postgresql://127.0.0.1:5432/";
		Class.forName("org.postgresql.Driver");
		try (Connection con = DriverManager.getConnection(base + "postgres", "postgres", "");
				Statement st = con.createStatement()) {
			st.execute("DROP DATABASE IF EXISTS " + name + " WITH (FORCE)");
			st.execute("CREATE DATABASE " + name);
		}
		// stringtype=unspecified makes the PostgreSQL driver send setString values untyped, so the
		// server infers the column type from the statement.
		String url = base + name + "?stringtype=unspecified";
		try (Connection con = DriverManager.getConnection(url, "postgres", "");
				Statement st = con.createStatement()) {
			st.execute(read("/db/schema.sql"));
			st.execute(read("/db/seed.sql"));
		}
		System.setProperty("jdbc.url", url);
		// The flag is set only after every step succeeds, so a failed run leaves it false and the
		// next init call starts over.
		done = true;
	}

	public static Connection connect() throws Exception {
		init();
		return DriverManager.getConnection(System.getProperty("jdbc.url"), "postgres", "");
	}

	private static String read(String resource) throws Exception {
		try (InputStream in = TestDatabase.class.getResourceAsStream(resource);
				Scanner s = new Scanner(in, "UTF-8")) {
			// With \A as delimiter the whole resource is one token; an empty resource has no token
			// and yields "".
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}
}
