/*
 * STAND-IN for the missing native library libmagic.so (System.loadLibrary("magic") in
 * KKCommon.loadNativeLibs, native methods of com.galmeto.magic.Magic). The library is not in the
 * tree and no package serves it. This class does the work the callers and names imply with
 * java.security / javax.crypto, so that requests can be built and checked against the local
 * stand-in server (standin.server). It does not reproduce the real algorithms. The JNI shim
 * jni/magic_jni.c builds a libmagic.so whose native methods of Magic call this class, so Magic
 * and KKCommon.loadNativeLibs run unchanged.
 *
 *   fire(data)          unkeyed request signature: SHA-256 hex of data
 *   sign(data, key)     keyed request signature: HMAC-SHA256 hex of data with key
 *   em5(data, key)      MD5 hex of data followed by key
 *   em5byte(data, key)  MD5 hex of the bytes followed by key
 *   enp(data)           encrypts a "name=value" credential: Base64 of IV + AES/CBC ciphertext;
 *                       dep(text) is the inverse, used by the stand-in server
 *   test()              self-check: the SHA-256 hex of "test"
 *
 * A null argument gives null, as a JNI method handed a null jstring would give back nothing.
 */
package standin.magic;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class LibMagic {

    /** AES key shared by enp and dep: the first 16 bytes of SHA-256("standin-libmagic"). */
    private static final byte[] ENP_KEY = Arrays.copyOf(digest("SHA-256", utf8("standin-libmagic")), 16);
    private static final SecureRandom RANDOM = new SecureRandom();

    private LibMagic() {
    }

    public static String fire(String data) {
        return data == null ? null : hex(digest("SHA-256", utf8(data)));
    }

    public static String test() {
        return fire("test");
    }

    public static String sign(String data, String key) {
        if (data == null) return null;
        if (key == null || key.isEmpty()) return fire(data);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(utf8(key), "HmacSHA256"));
            return hex(mac.doFinal(utf8(data)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String em5(String data, String key) {
        return data == null ? null : em5byte(utf8(data), key);
    }

    public static String em5byte(byte[] data, String key) {
        if (data == null) return null;
        byte[] k = key == null ? new byte[0] : utf8(key);
        byte[] all = Arrays.copyOf(data, data.length + k.length);
        System.arraycopy(k, 0, all, data.length, k.length);
        return hex(digest("MD5", all));
    }

    public static String enp(String data) {
        if (data == null) return null;
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(ENP_KEY, "AES"), new IvParameterSpec(iv));
            byte[] enc = c.doFinal(utf8(data));
            byte[] out = Arrays.copyOf(iv, iv.length + enc.length);
            System.arraycopy(enc, 0, out, iv.length, enc.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Inverse of enp; null when the text is not an enp result. */
    public static String dep(String text) {
        if (text == null) return null;
        try {
            byte[] all = Base64.getDecoder().decode(text);
            if (all.length < 32) return null;
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ENP_KEY, "AES"), new IvParameterSpec(all, 0, 16));
            return new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return null;
        }
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
