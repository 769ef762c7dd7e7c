package com.midarel.beacon.kit;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class MidarelUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    // Eddystone-URL scheme prefixes (first byte) and expansion codes (0x00 to 0x0D)
    private static final String[] URL_SCHEMES = {"http://www.", "https://www.", "http://", "https://"};
    private static final String[] URL_EXPANSIONS = {".com/", ".org/", ".edu/", ".net/", ".info/", ".biz/",
            ".gov/", ".com", ".org", ".edu", ".net", ".info", ".biz", ".gov"};

    /**
     * Upper-case hex, two characters a byte; the key map of MidarelBeaconFrame uses this form.
     */
    static String bytesToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            chars[i * 2] = HEX[v >>> 4];
            chars[i * 2 + 1] = HEX[v & 0x0F];
        }
        return new String(chars);
    }

    /**
     * Decrypts one 16-byte AES-128 block (ECB, no padding) with the 16-byte key.
     */
    static byte[] decrypt_AES_128(byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Eddystone-URL: a scheme byte followed by the encoded URL. An empty payload or an unknown
     * scheme gives null; reserved bytes (0x0E to 0x20, 0x7F to 0xFF) are skipped.
     */
    static String decodeUrl(byte[] bytes) {
        if (bytes.length < 1 || (bytes[0] & 0xFF) >= URL_SCHEMES.length) {
            return null;
        }
        StringBuilder url = new StringBuilder(URL_SCHEMES[bytes[0] & 0xFF]);
        for (int i = 1; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            if (b < URL_EXPANSIONS.length) {
                url.append(URL_EXPANSIONS[b]);
            } else if (b > 0x20 && b < 0x7F) {
                url.append((char) b);
            }
        }
        return url.toString();
    }
}
