/*
 * Reads binary fields from a wrapped Reader: big- and little-endian integers and four-character
 * codes, all through fillBuffer. Every read method fills one per-thread four-byte array. All
 * instances on that thread share this array, so each method assembles its value before the next
 * read overwrites it.
 */
package com.galmeto.apng.io;

import android.text.TextUtils;

import java.io.EOFException;
import java.io.IOException;

public class APNGReader extends FilterReader {
    private static ThreadLocal<byte[]> threadBuffer = new ThreadLocal<>();

    public APNGReader(Reader delegate) {
        super(delegate);
    }

    protected static byte[] getThreadBuffer() {
        byte[] buff = threadBuffer.get();
        if (null == buff) {
            buff = new byte[4];
            threadBuffer.set(buff);
        }
        return buff;
    }

    /**
     * Loops because one read may return fewer bytes than asked; a result of 0 or -1 ends it with
     * EOFException.
     */
    private void fillBuffer(byte[] b, int len) throws IOException {
        int off = 0;
        while (off < len) {
            int n = read(b, off, len - off);
            if (n <= 0) {
                throw new EOFException();
            }
            off += n;
        }
    }

    public int readIntBigEndian() throws IOException {
        byte[] b = getThreadBuffer();
        fillBuffer(b, 4);
        // Bytes 00 00 01 02 give 258.
        return ((b[3] & 0xff) | ((b[2] & 0xff) << 8) | ((b[1] & 0xff) << 16) | ((b[0] & 0xff) << 24));
    }

    public short readShortBigEndian() throws IOException {
        byte[] b = getThreadBuffer();
        fillBuffer(b, 2);
        // The short cast keeps the sign: bytes FF FE give -2.
        return (short) ((b[1] & 0xff) | ((b[0] & 0xff) << 8));
    }

    public boolean matchFourCC(String fourCC) throws IOException {
        if (TextUtils.isEmpty(fourCC) || 4 != fourCC.length()) {
            return false;
        }
        // Consumes four bytes even on a mismatch; little-endian order puts the first stream byte
        // lowest, so it is compared with charAt(0).
        int i32 = readIntLittleEndian();
        for (int i = 0; i < 4; i++) {
            if (((i32 >> (i * 8)) & 0xff) != (fourCC.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the next four bytes as a little-endian integer.
     */
    public int readIntLittleEndian() throws IOException {
        byte[] b = getThreadBuffer();
        fillBuffer(b, 4);
        return ((b[0] & 0xff) | ((b[1] & 0xff) << 8) | ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24));
    }
}
