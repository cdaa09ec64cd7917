/*
 * Reads the four-byte header and copies exactly the declared number of body bytes into a new
 * array, failing with PomeloException when the input is shorter than the header or the declared
 * body.
 */
package com.galmeto.basic.pomelo.protocol;

import com.galmeto.basic.pomelo.exception.PomeloException;

/**
 * Pomelo package: 1 byte type, 3 bytes body length (big endian), then the body.
 */
public final class PomeloPackage {

    public static final int HEADER_LENGTH = 4;

    private PomeloPackage() {
    }

    public static Package decode(byte[] bytes) throws PomeloException {
        if (bytes == null || bytes.length < HEADER_LENGTH) {
            throw new PomeloException("package too short");
        }
        int type = bytes[0] & 0xff;
        // Example: header bytes 0x04 0x00 0x01 0x2C give type 4 and a 300-byte body; any bytes
        // past header plus length are ignored.
        int length = ((bytes[1] & 0xff) << 16) | ((bytes[2] & 0xff) << 8) | (bytes[3] & 0xff);
        if (bytes.length < HEADER_LENGTH + length) {
            throw new PomeloException("package body truncated");
        }
        byte[] body = new byte[length];
        System.arraycopy(bytes, HEADER_LENGTH, body, 0, length);
        return new Package(type, body);
    }

    public static final class Package {

        private final int type;

        private final byte[] body;

        Package(int type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        public int getType() {
            return type;
        }

        public byte[] getBody() {
            return body;
        }
    }
}
