package ch.ic21.kedo.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stable, file-name-safe hashes of strings.
 */
public class StringHashes {

    /**
     * Returns the lower-case hex SHA-1 digest of the UTF-8 bytes of value.
     */
    public static String hash(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(value.getBytes(Charset.forName("UTF-8")));
            return new String(org.apache.commons.codec.binary.Hex.encodeHex(digest));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
