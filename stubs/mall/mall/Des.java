// Stands in for the mall server's side of com.zennolio.tool.httputil.DES (the shared scheme:
// DES/CBC/PKCS5Padding, UTF-8 text, Base64 without line wraps), so the stand-in reads and writes
// what the app encrypts with its session key.
package mall;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Des {
    private Des() {
    }

    /** Key = 8 chars of sessionKey from keyOffset, IV = 8 chars of sessionSecret from ivOffset. */
    public static String encryptDES(String sessionKey, int keyOffset, String plain, String sessionSecret, int ivOffset)
            throws Exception {
        return run(Cipher.ENCRYPT_MODE, part(sessionKey, keyOffset), part(sessionSecret, ivOffset), plain);
    }

    public static String decryptDES(String sessionKey, int keyOffset, String cipher, String sessionSecret, int ivOffset)
            throws Exception {
        return run(Cipher.DECRYPT_MODE, part(sessionKey, keyOffset), part(sessionSecret, ivOffset), cipher);
    }

    private static byte[] part(String s, int offset) {
        return s.substring(offset, offset + 8).getBytes(StandardCharsets.UTF_8);
    }

    private static String run(int mode, byte[] key, byte[] iv, String text) throws Exception {
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "DES"), new IvParameterSpec(iv));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(c.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }
}
