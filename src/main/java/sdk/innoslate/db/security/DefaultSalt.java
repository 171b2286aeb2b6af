/*
 * Prefixes a fixed class-wide string to a caller-supplied salt value.
 */
package sdk.innoslate.db.security;

public class DefaultSalt {

    private static final String defaultSalt = "DEFAULT_SALT_PLACEHOLDER";

    protected static String getSalt(String salt){
        return defaultSalt + salt;
    }
}
