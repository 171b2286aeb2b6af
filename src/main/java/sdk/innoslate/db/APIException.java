/*
 * Carries the HTTP status code and response body of a refused request, and puts both in the
 * message, e.g. "HTTP 404: not found".
 */
package sdk.innoslate.db;

/**
 * Thrown when the server refuses a request.
 */
public class APIException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final int code;
	private final String body;

	public APIException(int code, String body) {
		super("HTTP " + code + ": " + body);
		this.code = code;
		this.body = body;
	}

	public int getCode() {
		return code;
	}

	public String getBody() {
		return body;
	}
}
