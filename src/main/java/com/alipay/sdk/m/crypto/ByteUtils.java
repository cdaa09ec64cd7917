/*
 * Splits an int into four bytes, most significant first; Java's remainder and sign-preserving
 * shifts still leave the correct low byte in each.
 */
package com.alipay.sdk.m.crypto;

public class ByteUtils {

    public static byte[] intToBytes(int val) {
        byte[] b = new byte[4];
        b[3] = (byte) (val % 256);
        b[2] = (byte) ((val >>= 8) % 256);
        b[1] = (byte) ((val >>= 8) % 256);
        b[0] = (byte) ((val >>= 8) % 256);
        return b;
    }
}
