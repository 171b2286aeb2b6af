/*
 * Starts one InnoslateServer from innoslate.stub per test class and builds a DatabaseServiceImpl
 * against it; subclasses share the static domain and db. JUnit runs this superclass @BeforeAll
 * before any subclass one, so a subclass may use db in its own setup.
 */
package sdk.innoslate;

import java.io.IOException;
import java.util.HashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

import innoslate.stub.InnoslateServer;
import sdk.innoslate.db.Salts;
import sdk.innoslate.db.impl.AuthImpl;
import sdk.innoslate.db.impl.DatabaseServiceImpl;
import sdk.innoslate.db.impl.models.OrganizationImpl;

/**
 * Starts the stand-in Innoslate server of stubs/ on a free port for a test class, and connects to it as a caller does.
 */
public abstract class StandInServerTest {
	protected static final String KEY = "test-key";
	protected static final String SLUG = "test";

	private static InnoslateServer server;
	protected static String domain;
	protected static DatabaseServiceImpl db;

	@BeforeAll
	static void startServer() throws IOException {
		// Port 0 lets the system pick a free port. start() returns that port, and the domain ends
		// with / as Auth.getDomain expects.
		server = new InnoslateServer(0, KEY);
		domain = "http://localhost:" + server.start() + "/";
		db = connect(auth(KEY, null));
	}

	@AfterAll
	static void stopServer() {
		server.stop();
	}

	/**
	 * The headers carry only the API key. Pass Salts when the key given is encrypted.
	 */
	protected static AuthImpl auth(String apiKey, Salts salts) throws IOException {
		HashMap<String, String> headers = new HashMap<>();
		headers.put("x-api-key", apiKey);
		return new AuthImpl(domain, false, null, headers, salts);
	}

	protected static DatabaseServiceImpl connect(AuthImpl auth) {
		OrganizationImpl organization = new OrganizationImpl();
		organization.setSlug(SLUG);
		return new DatabaseServiceImpl(auth, organization);
	}
}
