/*
 * Splits one pomelo message into id, route and body by moving a single offset through the header,
 * then copying what remains into a new body array. The type from the flag byte alone decides which
 * header parts are read. Each read is bounds-checked first, so short input fails with
 * PomeloException rather than an index error. Type values above 3 read neither id nor route, so
 * everything after the flag becomes the body.
 */
package com.galmeto.basic.pomelo.protocol;

import com.galmeto.basic.pomelo.exception.PomeloException;

import java.nio.charset.Charset;

/**
 * Pomelo message: a flag byte (type in bits 1-3, bit 0 set when the route is a 2-byte code), the
 * message id as varint for requests and responses, the route for requests, notifies and pushes
 * (1 byte length and the text, or the code), then the body.
 */
public final class PomeloMessage {

    public static final int TYPE_REQUEST = 0;
    public static final int TYPE_NOTIFY = 1;
    public static final int TYPE_RESPONSE = 2;
    public static final int TYPE_PUSH = 3;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private PomeloMessage() {
    }

    public static Message decode(byte[] bytes) throws PomeloException {
        if (bytes == null || bytes.length < 1) {
            throw new PomeloException("empty message");
        }
        int offset = 0;
        int flag = bytes[offset++] & 0xff;
        // Example: flag 0x07 gives type 3 (push) with a compressed route; flag 0x04 gives type 2
        // (response) with a text route bit.
        boolean compressRoute = (flag & 0x1) == 1;
        int type = (flag >> 1) & 0x7;

        int id = 0;
        if (type == TYPE_REQUEST || type == TYPE_RESPONSE) {
            int shift = 0;
            int b;
            do {
                if (offset >= bytes.length) {
                    throw new PomeloException("message id truncated");
                }
                b = bytes[offset++] & 0xff;
                // Seven bits per byte, low group first; for example id bytes 0xAC 0x02 give 0x2C +
                // (2 << 7) = 300.
                id |= (b & 0x7f) << shift;
                shift += 7;
            } while ((b & 0x80) != 0);
        }

        String route = null;
        if (type == TYPE_REQUEST || type == TYPE_NOTIFY || type == TYPE_PUSH) {
            if (compressRoute) {
                if (offset + 2 > bytes.length) {
                    throw new PomeloException("route code truncated");
                }
                // The code is read big endian and kept as decimal text; for example bytes 0x01
                // 0x02 give route "258".
                route = String.valueOf(((bytes[offset] & 0xff) << 8) | (bytes[offset + 1] & 0xff));
                offset += 2;
            } else {
                if (offset >= bytes.length) {
                    throw new PomeloException("route truncated");
                }
                int routeLength = bytes[offset++] & 0xff;
                if (offset + routeLength > bytes.length) {
                    throw new PomeloException("route truncated");
                }
                // A zero length gives an empty route rather than null, which keeps it apart from a
                // response's route.
                route = routeLength > 0 ? new String(bytes, offset, routeLength, UTF8) : "";
                offset += routeLength;
            }
        }

        // The body is empty when the header uses every byte.
        byte[] body = new byte[bytes.length - offset];
        System.arraycopy(bytes, offset, body, 0, body.length);
        return new Message(id, route, body);
    }

    /**
     * getBody hands out the stored array itself, so callers share it.
     */
    public static final class Message {

        private final int id;

        private final String route;

        private final byte[] body;

        Message(String route, byte[] body) {
            this(0, route, body);
        }

        Message(int id, String route, byte[] body) {
            this.id = id;
            this.route = route;
            this.body = body;
        }

        /**
         * Message id, 0 for notifies and pushes.
         */
        public int getId() {
            return id;
        }

        /**
         * Route of the message, null for responses.
         */
        public String getRoute() {
            return route;
        }

        public byte[] getBody() {
            return body;
        }
    }
}
