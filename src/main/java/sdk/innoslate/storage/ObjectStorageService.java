/*
 * Declares file storage operations addressed by a string key: upload into a project and get a new
 * key, replace the content under a key, download full or preview bytes, and read metadata.
 */
package sdk.innoslate.storage;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public interface ObjectStorageService {
    /**
     * Returns the key that later calls use to reach the uploaded file.
     */
    String create(int projectId, String filename, InputStream is) throws IOException;
    void update(int projectId, String key, String filename, InputStream is) throws IOException;
    byte[] getBytes(String key) throws IOException, NoSuchPaddingException, IllegalBlockSizeException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, InvalidKeyException;
    byte[] getPreviewBytes(String key) throws IOException, NoSuchPaddingException, IllegalBlockSizeException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, InvalidKeyException;
    /**
     * Declares no checked exceptions, unlike the byte fetches.
     */
    Map<String, Object> getMetadata(String key);
}
