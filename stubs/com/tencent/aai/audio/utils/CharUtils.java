// Stand-in for the Tencent Cloud real-time speech recognition SDK (com.tencent.aai), written from the project's calls.
package com.tencent.aai.audio.utils;

public class CharUtils {
    private CharUtils() {
    }

    /** Reads little-endian 16-bit PCM samples from the first length bytes (an odd last byte is dropped). */
    public static short[] byteArray2ShortArray(byte[] data, int length) {
        int count = Math.max(0, Math.min(length, data.length)) / 2;
        short[] out = new short[count];
        for (int i = 0; i < count; i++) {
            out[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
        }
        return out;
    }
}
