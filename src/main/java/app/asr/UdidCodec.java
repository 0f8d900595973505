/*
 * Hashes a udid into a fixed 32-character hex id.
 */
package app.asr;

import java.security.MessageDigest;

public class UdidCodec {

    /**
     * The MD5 digest of the udid as 32 lower-case hex characters.
     */
    public static String encode(String udid) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(udid.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each of the 16 digest bytes becomes two hex digits, and a negative byte such as
                // -1 prints as "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, a null udid included, is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
