package sdk.innoslate.db;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import sdk.innoslate.db.models.InnoUser;

/**
 * Where and as whom the SDK talks to Innoslate.
 */
public interface Auth {
    InnoUser getCurrentUser();

    /**
     * @return the server's address, ending with "/"
     */
    String getDomain();

    String getCookies();

    boolean isCloud();

    /**
     * @return the headers sent with every request, decrypted where salts are set
     */
    HashMap<String, String> getHeaders() throws NoSuchPaddingException, IllegalBlockSizeException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, InvalidKeyException;
}
