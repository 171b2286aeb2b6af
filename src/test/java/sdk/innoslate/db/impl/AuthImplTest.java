/*
 * Exercises AuthImpl against the server. An encrypted API key is decrypted with the API salt
 * before it is sent, and a refused key surfaces as APIException. The Authorization value is
 * decrypted with the auth salt alone, and encrypted text is randomized and checked for tampering.
 */
package sdk.innoslate.db.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;

import org.junit.jupiter.api.Test;

import sdk.innoslate.StandInServerTest;
import sdk.innoslate.db.APIException;
import sdk.innoslate.db.security.EncryptionFactory;

class AuthImplTest extends StandInServerTest {

	@Test
	void encryptedApiKeyIsDecryptedBeforeItIsSent() throws Exception {
		String encrypted = EncryptionFactory.encrypt(KEY, "api-salt");
		// SaltsImpl takes the auth salt first and the API salt second; here only the API salt is
		// set.
		DatabaseServiceImpl salted = connect(auth(encrypted, new SaltsImpl(null, "api-salt")));
		// Any result shows the server got the plain key, since a wrong key ends in a 401, as the
		// next test shows.
		assertNotNull(salted.projects().findMyProjects());
	}

	@Test
	void refusedRequestEndsInApiExceptionWithStatusAndBody() throws Exception {
		DatabaseServiceImpl wrongKey = connect(auth("wrong", null));
		APIException refused = assertThrows(APIException.class, () -> wrongKey.projects().findMyProjects());
		// The server's status and its body text both travel on the exception.
		assertEquals(401, refused.getCode());
		assertEquals("Invalid API key", refused.getBody());
	}

	@Test
	void authorizationIsDecryptedWithTheAuthSaltAndTheApiKeyLeftAsItIs() throws Exception {
		HashMap<String, String> headers = new HashMap<>();
		headers.put("Authorization", EncryptionFactory.encrypt("user:password", "auth-salt"));
		headers.put("x-api-key", KEY);
		HashMap<String, String> sent = new AuthImpl(domain, false, null, headers, new SaltsImpl("auth-salt", null)).getHeaders();
		// The decrypted credentials come back with a basic prefix. x-api-key is untouched because
		// no API salt is set.
		assertEquals("basic user:password", sent.get("Authorization"));
		assertEquals(KEY, sent.get("x-api-key"));
	}

	@Test
	void equalValuesEncryptDifferentlyAndTamperedTextIsRefused() throws Exception {
		String value = "user:password, twice as long as one block";
		// A fresh random IV per call makes two encryptions of the same value differ.
		assertNotEquals(EncryptionFactory.encrypt(value, "auth-salt"), EncryptionFactory.encrypt(value, "auth-salt"));
		byte[] tampered = Base64.getDecoder().decode(EncryptionFactory.encrypt(value, "auth-salt"));
		// The last byte belongs to the GCM tag, so flipping one bit makes decryption inside
		// getHeaders fail.
		tampered[tampered.length - 1] ^= 1;
		HashMap<String, String> headers = new HashMap<>(Map.of("Authorization", Base64.getEncoder().encodeToString(tampered)));
		AuthImpl auth = new AuthImpl(domain, false, null, headers, new SaltsImpl("auth-salt", null));
		assertThrows(BadPaddingException.class, auth::getHeaders);
	}
}
