/*
 * Seals a string with AES/GCM and opens it again, for salted header values. encrypt draws a fresh
 * 12-byte IV, gets a keyed Cipher from cipher, encrypts the UTF-8 bytes and returns Base64 of IV
 * plus ciphertext. decrypt takes the first 12 bytes as the IV and decrypts the rest under a key
 * derived the same way. Both directions must be given the same salt, because the key depends on
 * nothing else.
 */
package sdk.innoslate.db.security;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts header values with an AES key derived from a salt and the {@link DefaultSalt}.
 * Each value is sealed with AES/GCM under a fresh random IV; encrypted text is the IV followed by the ciphertext, in Base64.
 */
public class EncryptionFactory {

    /**
     * PBKDF2 rounds. The key is derived anew on every encrypt or decrypt call, so each call pays
     * for all of them.
     */
    private static final int ITERATIONS = 65536;
    private static final int KEY_LENGTH = 256;
    private static final int IV_LENGTH = 12;
    /**
     * GCM tag size in bits: ciphertext is 16 bytes longer than the plaintext. An 8-byte value
     * therefore becomes 12 + 24 = 36 bytes, or 48 Base64 characters.
     */
    private static final int TAG_LENGTH = 128;

    public static String encrypt(String value, String salt) throws NoSuchPaddingException, IllegalBlockSizeException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, InvalidKeyException {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, salt, iv).doFinal(value.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(IV_LENGTH + encrypted.length).put(iv).put(encrypted).array());
    }

    public static String decrypt(String value, String salt) throws NoSuchPaddingException, IllegalBlockSizeException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, InvalidKeyException {
        byte[] bytes = Base64.getDecoder().decode(value);
        // A changed IV, ciphertext or tag fails the GCM check here with AEADBadTagException, which
        // is a BadPaddingException.
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE, salt, Arrays.copyOf(bytes, IV_LENGTH)).doFinal(bytes, IV_LENGTH, bytes.length - IV_LENGTH);
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String salt, byte[] iv) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeySpecException, InvalidKeyException {
        // The derived secret is both the PBKDF2 password and the PBKDF2 salt, so equal secrets
        // give equal AES keys.
        String secret = DefaultSalt.getSalt(salt);
        PBEKeySpec spec = new PBEKeySpec(secret.toCharArray(), secret.getBytes(StandardCharsets.UTF_8), ITERATIONS, KEY_LENGTH);
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        try {
            cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_LENGTH, iv));
        } catch (InvalidAlgorithmParameterException e) {
            // Wrapped because this parameter exception is not among the checked exceptions that
            // encrypt and decrypt declare.
            throw new IllegalStateException(e);
        }
        return cipher;
    }
}
