package sdk.innoslate.db;

/**
 * Salts with which the API key and the authorization header were encrypted.
 */
public interface Salts {
    /**
     * Tells whether any salt is present.
     */
    boolean containsSalts();

    /**
     * Salt for the Authorization header; the API salt is for the x-api-key header.
     */
    String getAuthSalt();
    String getAPISalt();

    void setAuthSalt(String salt);
    void setAPISalt(String salt);
}
