/*
 * Carries the connection details for one session: domain, cloud flag, cookies, request headers,
 * optional salts and the signed-in user set afterwards. Callers read them back through the Auth
 * getters. getHeaders either returns the stored header map itself or, when salts are present, a
 * new map where the API key and Authorization values are run through EncryptionFactory.decrypt.
 */
package sdk.innoslate.db.impl;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import sdk.innoslate.db.Auth;
import sdk.innoslate.db.Salts;
import sdk.innoslate.db.models.InnoUser;
import sdk.innoslate.db.security.EncryptionFactory;

public class AuthImpl implements Auth {
	private final Salts salts;
	private final String domain;
	private final String cookies;
	/**
	 * Not final and not set by the constructor, so getCurrentUser returns null until setUser is
	 * called.
	 */
	private InnoUser user;
	private final boolean isCloud;
	private final HashMap<String, String> headers;

	public AuthImpl(String domain, boolean isCloud, String cookies, HashMap<String, String> headers, Salts salts)
			throws IOException {
		this.domain = domain;
		this.isCloud = isCloud;
		this.cookies = cookies;
		// The caller's map is kept by reference, not copied.
		this.headers = headers;
		this.salts = salts;
	}

	public AuthImpl setUser(InnoUser user) {
		this.user = user;
		return this;
	}

	@Override
	public InnoUser getCurrentUser() {
		return this.user;
	}

	@Override
	public String getDomain() {
		return domain;
	}

	@Override
	public String getCookies() {
		return this.cookies;
	}

	@Override
	public boolean isCloud() {
		return this.isCloud;
	}

	@Override
	public HashMap<String, String> getHeaders() throws NoSuchPaddingException, IllegalBlockSizeException,
			NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, InvalidKeyException {
		// Without salts the stored map itself is returned, so a caller that edits the result edits
		// this object's headers.
		if (salts != null && salts.containsSalts()) {
			String authSalt = salts.getAuthSalt();
			String apiSalt = salts.getAPISalt();
			HashMap<String, String> secureHeaders = new HashMap<>();
			for (String key : this.headers.keySet()) {
				String value = this.headers.get(key);
				switch (key) {
					case "x-api-key":
						if (Objects.nonNull(apiSalt)) {
							value = EncryptionFactory.decrypt(value, apiSalt);
						}
						break;
					// The decrypted value gets a "basic " prefix; if the auth salt is null the
					// stored value is kept as is, with no prefix.
					case "Authorization":
						if (Objects.nonNull(authSalt)) {
							value = "basic " + EncryptionFactory.decrypt(value, authSalt);
						}
						break;
					default:
						break;
				}
				// Every header is copied, including ones the switch leaves unchanged.
				secureHeaders.put(key, value);
			}
			return secureHeaders;
		}
		return this.headers;
	}
}
