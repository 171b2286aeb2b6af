/*
 * Sends each REST call of the services over HTTP. The helper methods build a GET, POST, PUT or
 * DELETE on the domain plus the path and pass it to fetch. fetch asks for JSON, attaches the JSON
 * body when one is given, copies in the Auth headers and cookies, and returns the response body as
 * a UTF-8 string. A status outside 200–299 throws an APIException with the code and body, an I/O
 * failure becomes an UncheckedIOException, and any failure of the crypto checked exceptions that
 * getHeaders may throw is wrapped in a RuntimeException.
 */
package sdk.innoslate.db.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.hc.client5.http.classic.methods.HttpDelete;
import org.apache.hc.client5.http.classic.methods.HttpGet;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.classic.methods.HttpPut;
import org.apache.hc.client5.http.classic.methods.HttpUriRequestBase;
import org.apache.hc.client5.http.impl.classic.CloseableHttpClient;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.ContentType;
import org.apache.hc.core5.http.io.entity.StringEntity;

import sdk.innoslate.db.APIException;
import sdk.innoslate.db.Auth;

/**
 * Sends the REST calls of the services: the path is added to {@link Auth#getDomain()}, the answer's body is
 * returned, and a refused request ends in an {@link APIException}.
 */
public final class FetchUtil {

	private FetchUtil() {
	}

	public static String getJson(Auth auth, String path) {
		// The path is appended as it is, and the domain already ends with "/", so paths are given
		// without a leading slash.
		return fetch(auth, new HttpGet(auth.getDomain() + path), null);
	}

	public static String postJson(Auth auth, String path, String json) {
		return fetch(auth, new HttpPost(auth.getDomain() + path), json);
	}

	public static String putJson(Auth auth, String path, String json) {
		return fetch(auth, new HttpPut(auth.getDomain() + path), json);
	}

	public static String deleteJson(Auth auth, String path) {
		return fetch(auth, new HttpDelete(auth.getDomain() + path), null);
	}

	/**
	 * Same as the overload above, but it also sends json as the body of the DELETE.
	 */
	public static String deleteJson(Auth auth, String path, String json) {
		return fetch(auth, new HttpDelete(auth.getDomain() + path), json);
	}

	/**
	 * Reads the stream to its end and always decodes it as UTF-8, whatever charset the response
	 * declares.
	 */
	public static String _getString(InputStream is) throws IOException {
		return new String(is.readAllBytes(), StandardCharsets.UTF_8);
	}

	private static String fetch(Auth auth, HttpUriRequestBase request, String json) {
		request.setHeader("Accept", ContentType.APPLICATION_JSON.getMimeType());
		if (json != null) {
			request.setEntity(new StringEntity(json, ContentType.APPLICATION_JSON));
		}
		// A new client is created and closed for every call, so no connection is reused between
		// calls.
		try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
			// These headers are set after Accept, so an Auth header named Accept would replace it.
			for (Map.Entry<String, String> header : auth.getHeaders().entrySet()) {
				request.setHeader(header.getKey(), header.getValue());
			}
			if (auth.getCookies() != null) {
				request.setHeader("Cookie", auth.getCookies());
			}
			return httpClient.execute(request, response -> {
				// A response with no entity gives "" rather than null, both for the caller and for
				// the APIException body.
				String body = response.getEntity() == null ? "" : _getString(response.getEntity().getContent());
				// Any status from 200 through 299 counts as success; for example, a 404 or a 500
				// throws with the server's body.
				if (response.getCode() < 200 || response.getCode() >= 300) {
					throw new APIException(response.getCode(), body);
				}
				return body;
			});
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (NoSuchPaddingException | IllegalBlockSizeException | NoSuchAlgorithmException | InvalidKeySpecException
				| BadPaddingException | InvalidKeyException e) {
			throw new RuntimeException(e);
		}
	}
}
