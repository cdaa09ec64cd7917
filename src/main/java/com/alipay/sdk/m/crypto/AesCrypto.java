/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, carrying ciphertext as
 * uppercase hex. Both the key and the IV are produced by passing stored bytes through
 * Rc4Cipher.apply, so encrypt and decrypt agree only while that class's fixed state is unchanged.
 * The hex-level helpers swallow every exception and return null, while encrypt and decrypt let
 * failures propagate to the caller.
 */
package com.alipay.sdk.m.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * aes加密
 */
public class AesCrypto {

    /**
     * 加密字符串
     *
     * @param content 加密内容
     * @return 16进制加密字符串
     */
    public static String encryptToHex(String content) {
        byte[] bResult = null;
        try {
            // getBytes uses the platform default charset, as does new String in decryptFromHex, so
            // a round trip matches only when both sides share that default.
            bResult = encrypt(getKey(), content.getBytes());
        } catch (Exception ignored) {
        }
        // A null here means something in key building or encryption threw.
        return bResult != null ? toHex(bResult) : null;
    }


    /**
     * * 加密
     *
     * @param key  加密的密钥
     * @param clea 明文byte数组
     * @return 加密后的byte数组
     * @throws Exception 异常抛出
     */
    public static byte[] encrypt(byte[] key, byte[] clea) throws Exception {
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Every call uses the IV from getIv, and decrypt builds the same one, which is what lets
        // decrypt undo this.
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(getIv()));
        return cipher.doFinal(clea);
    }

    /**
     * 解密字符串
     *
     * @param encrypted 16进制加密字符串
     * @return 解密内容
     */
    public static String decryptFromHex(String encrypted) {
        try {
            // Non-hex input makes hexToBytes throw NumberFormatException, and a wrong key or bad
            // padding fails in doFinal; each case ends in the null below.
            byte[] clea = decrypt(getKey(), hexToBytes(encrypted));
            return new String(clea);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * * 解密
     *
     * @param keys AES解密密钥
     * @param clea 要解密的byte数组
     * @return 解密后的明文byte数组
     * @throws Exception 异常抛出
     */
    public static byte[] decrypt(byte[] keys, byte[] clea) throws Exception {
        SecretKeySpec secretKeySpec =
                new SecretKeySpec(keys, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(getIv()));
        return cipher.doFinal(clea);
    }

    public static void appendHexByte(StringBuffer buffer, byte b) {
        // The high nibble comes first. For b = (byte) 0xA5, b >> 4 sign-extends to 0xFFFFFFFA, and
        // masking leaves 10, giving 'A'. The low nibble 5 gives '5', so the output is "A5".
        buffer.append("0123456789ABCDEF".charAt((b >> 4) & 0x0F));
        buffer.append("0123456789ABCDEF".charAt(b & 0x0F));
    }

    /**
     * 将字节转换成16进制字符串
     *
     * @return 16进制字符串
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // The capacity is two hex characters per byte.
        StringBuffer stringBuffer = new StringBuffer(bytes.length * 2);
        for (int index = 0; index < bytes.length; index++) {
            appendHexByte(stringBuffer, bytes[index]);
        }
        return stringBuffer.toString();
    }

    /**
     * 获取aes加密密钥
     */
    public static byte[] getKey() throws Exception {
        // placeholder key material
        byte[] key = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // apply XORs the array in place with a keystream from a fresh RC4 state and returns that
        // same array. If the state cannot be built, it returns null instead.
        return Rc4Cipher.apply(key);
    }

    /**
     * 将16进制字符串转化成字节数组
     *
     * @param s 16进制字符串
     * @return 字节数组
     */
    public static byte[] hexToBytes(String s) {
        // An odd-length string drops its last character, so "A5F" yields one byte.
        // Integer.valueOf("A5", 16) is 165, and byteValue turns it into -91.
        int length = s.length() / 2;
        byte[] value = new byte[length];
        for (int i = 0; i < length; i++) {
            int index = i * 2;
            value[i] = Integer.valueOf(s.substring(index, index + 2), 16).byteValue();
        }
        return value;
    }


    /**
     * 获取aes初始向量，失败时返回全零向量
     */
    public static byte[] getIv() {
        try {
            byte[] bytes = Base64Util.decode("IUQSvE6r1TfFPdPEjfklLw==".getBytes("UTF-8"), 2);
            if (bytes != null) {
                // A new RC4 state is built on each call, so every call yields the same IV bytes.
                return Rc4Cipher.apply(bytes);
            }
        } catch (Exception e) {
        }
        return new byte[16];
    }
}
