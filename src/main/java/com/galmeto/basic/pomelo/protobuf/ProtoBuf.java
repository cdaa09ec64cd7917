/*
 * Holds one process-wide set of route definitions, which setDecodeProtos replaces whole by
 * swapping the volatile reference, so readers never see a half-filled map. decode looks up the
 * route and hands the body to a fresh Decoder. The Decoder walks the body once with a single
 * offset: each field starts with a varint key whose upper bits are the tag, and the tag's
 * definition picks the reader. Nested messages recurse with a byte-length limit. Malformed bodies
 * surface as PomeloException, and org.json errors are rewrapped into the pomelo JSONException.
 */
package com.galmeto.basic.pomelo.protobuf;

import com.galmeto.basic.pomelo.exception.PomeloException;
import com.galmeto.basic.pomelo.utils.json.JSONException;
import com.galmeto.basic.pomelo.utils.json.JSONObject;

import org.json.JSONArray;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Decodes pomelo protobuf message bodies into JSON text using the definitions ("protos") that
 * the server sends in the handshake. A route's definition lists its fields as
 * "option type name": tag (option required, optional or repeated) and nested types as
 * "message Name": {...}; the already parsed form ({name: {option, type, tag}}) is read too.
 * Bodies of routes without a definition are taken as UTF-8 JSON text.
 */
public final class ProtoBuf {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static final ProtoBuf instance = new ProtoBuf();

    /**
     * Replaced, never modified, once built. Keys are routes and also any "message Name" entries,
     * which findMessage uses as top-level types.
     */
    private volatile Map<String, MessageDef> decodeProtos = new HashMap<>();

    private ProtoBuf() {
    }

    public static ProtoBuf getInstance() {
        return instance;
    }

    /**
     * Replaces the definitions used to decode, keyed by route.
     */
    public void setDecodeProtos(JSONObject protos) throws JSONException {
        Map<String, MessageDef> defs = new HashMap<>();
        if (protos != null) {
            Iterator<String> routes = protos.keys();
            while (routes.hasNext()) {
                String route = routes.next();
                Object value = protos.get(route);
                // Keys whose value is not an object are skipped. A "message Name" key at this
                // level is stored like a route and later serves as a type every route can use.
                if (value instanceof JSONObject) {
                    defs.put(route, MessageDef.parse((JSONObject) value));
                }
            }
        }
        decodeProtos = defs;
    }

    /**
     * The body of a message of the route as JSON text.
     */
    public String decode(String route, byte[] body) throws PomeloException, JSONException {
        if (body == null) {
            return null;
        }
        // A null route or a route without a definition leaves the body undecoded, so an unknown
        // route whose body holds the bytes of {"a":1} returns that text as is.
        MessageDef def = route == null ? null : decodeProtos.get(route);
        if (def == null) {
            return new String(body, UTF8);
        }
        // Each call gets its own Decoder, because the decoder keeps its read offset as state.
        Decoder decoder = new Decoder(body, decodeProtos);
        try {
            // The whole body is one top-level message, so the length passed is the full array
            // length.
            return decoder.decodeMessage(def, null, body.length).toString();
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    private static final class FieldDef {
        final String option;
        final String type;
        final String name;

        FieldDef(String option, String type, String name) {
            this.option = option;
            this.type = type;
            this.name = name;
        }
    }

    /**
     * Fields are keyed by tag so a wire tag maps straight to its definition; messages holds the
     * nested types declared inside this one.
     */
    private static final class MessageDef {
        final Map<Integer, FieldDef> fields = new HashMap<>();
        final Map<String, MessageDef> messages = new HashMap<>();

        static MessageDef parse(JSONObject json) throws JSONException {
            MessageDef def = new MessageDef();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                // Splitting on whitespace tells the key forms apart: "message User" gives two
                // parts, "optional string name" gives three, and a bare field name of the parsed
                // form gives one.
                String[] parts = key.trim().split("\\s+");
                if (parts.length == 2 && "message".equals(parts[0]) && value instanceof JSONObject) {
                    def.messages.put(parts[1], parse((JSONObject) value));
                } else if (parts.length == 3 && value instanceof Number) {
                    // For example "required uInt32 uid": 1 stores tag 1 with option required, type
                    // uInt32 and name uid; a later key with the same tag replaces it.
                    def.fields.put(((Number) value).intValue(), new FieldDef(parts[0], parts[1], parts[2]));
                } else if ("__messages".equals(key) && value instanceof JSONObject) {
                    JSONObject messages = (JSONObject) value;
                    Iterator<String> names = messages.keys();
                    while (names.hasNext()) {
                        String name = names.next();
                        Object message = messages.get(name);
                        if (message instanceof JSONObject) {
                            def.messages.put(name, parse((JSONObject) message));
                        }
                    }
                } else if (parts.length == 1 && !key.startsWith("__") && value instanceof JSONObject) {
                    JSONObject field = (JSONObject) value;
                    if (field.has("option") && field.has("type") && field.has("tag")) {
                        def.fields.put(field.getInt("tag"), new FieldDef(field.getString("option"), field.getString("type"), key));
                    }
                }
            }
            return def;
        }
    }

    private static final class Decoder {
        private final byte[] buffer;
        private final Map<String, MessageDef> roots;
        /**
         * Shared read position across the recursive calls; every reader advances it past what it
         * consumed.
         */
        private int offset = 0;

        Decoder(byte[] buffer, Map<String, MessageDef> roots) {
            this.buffer = buffer;
            this.roots = roots;
        }

        org.json.JSONObject decodeMessage(MessageDef def, MessageDef parent, int length) throws PomeloException, org.json.JSONException {
            org.json.JSONObject msg = new org.json.JSONObject();
            // end is fixed from the starting offset, so a nested message stops at its own length
            // and control returns to the enclosing one.
            int end = offset + length;
            while (offset < end) {
                // The key's low three bits are the wire type and are dropped; for example key byte
                // 0x0A gives tag 1.
                int tag = (int) (readVarint() >>> 3);
                FieldDef field = def.fields.get(tag);
                if (field == null) {
                    // This decoder has no way to find where an undefined field ends, so the whole
                    // decode fails.
                    throw new PomeloException("unknown tag " + tag);
                }
                if ("repeated".equals(field.option)) {
                    // Repeated values accumulate in one array under the field name across all
                    // keyed entries of that tag.
                    JSONArray array = msg.optJSONArray(field.name);
                    if (array == null) {
                        array = new JSONArray();
                        msg.put(field.name, array);
                    }
                    // Numeric repeated fields are packed: a varint byte count, then values read
                    // until that many bytes are used.
                    if (isSimpleType(field.type)) {
                        int arrayEnd = offset + (int) readVarint();
                        while (offset < arrayEnd) {
                            array.put(decodeProp(field.type, def, parent));
                        }
                    } else {
                        // Strings and messages come one per key, so each occurrence adds one
                        // element.
                        array.put(decodeProp(field.type, def, parent));
                    }
                } else {
                    // A single field seen twice keeps the last value, since put overwrites.
                    msg.put(field.name, decodeProp(field.type, def, parent));
                }
            }
            return msg;
        }

        private Object decodeProp(String type, MessageDef def, MessageDef parent) throws PomeloException, org.json.JSONException {
            switch (type) {
                case "uInt32":
                case "uInt64":
                    return readVarint();
                case "int32":
                case "sInt32":
                case "sInt64": {
                    long n = readVarint();
                    // Zigzag decoding, applied to int32 as well: 3 becomes -2 and 4 becomes 2.
                    return (n >>> 1) ^ -(n & 1);
                }
                case "float":
                    // Four little-endian bytes are read as a float and widened to double for the
                    // JSON output.
                    return (double) Float.intBitsToFloat((int) readLittleEndian(4));
                case "double":
                    return Double.longBitsToDouble(readLittleEndian(8));
                case "string": {
                    int length = (int) readVarint();
                    // A negative length or one past the end of the buffer is rejected before the
                    // String is built.
                    checkAvailable(length);
                    String s = new String(buffer, offset, length, UTF8);
                    offset += length;
                    return s;
                }
                default: {
                    // Any other type name is a message type, read as a length-prefixed body and
                    // decoded with the current message as the new parent.
                    MessageDef nested = findMessage(type, def, parent);
                    if (nested == null) {
                        throw new PomeloException("unknown type " + type);
                    }
                    int length = (int) readVarint();
                    checkAvailable(length);
                    return decodeMessage(nested, def, length);
                }
            }
        }

        /**
         * Lookup order is types nested in the current message, then in its parent, then the
         * top-level "message Name" entries; ancestors above the parent are not searched.
         */
        private MessageDef findMessage(String type, MessageDef def, MessageDef parent) {
            MessageDef nested = def.messages.get(type);
            if (nested == null && parent != null) {
                nested = parent.messages.get(type);
            }
            if (nested == null) {
                nested = roots.get("message " + type);
            }
            return nested;
        }

        private static boolean isSimpleType(String type) {
            return "uInt32".equals(type) || "sInt32".equals(type) || "int32".equals(type)
                    || "uInt64".equals(type) || "sInt64".equals(type)
                    || "float".equals(type) || "double".equals(type);
        }

        private long readVarint() throws PomeloException {
            long result = 0;
            int shift = 0;
            while (true) {
                checkAvailable(1);
                int b = buffer[offset++] & 0xff;
                // Seven bits per byte, least significant group first; for example 0x96 0x01 gives
                // 0x16 + (1 << 7) = 150.
                result |= (long) (b & 0x7f) << shift;
                if ((b & 0x80) == 0) {
                    return result;
                }
                shift += 7;
                // At most ten bytes are read; a tenth byte that still has its continuation bit set
                // fails the decode.
                if (shift > 63) {
                    throw new PomeloException("varint too long");
                }
            }
        }

        private long readLittleEndian(int bytes) throws PomeloException {
            checkAvailable(bytes);
            long value = 0;
            for (int i = 0; i < bytes; i++) {
                value |= (long) (buffer[offset + i] & 0xff) << (8 * i);
            }
            offset += bytes;
            return value;
        }

        private void checkAvailable(int bytes) throws PomeloException {
            // The bytes < 0 test also catches lengths that turned negative when a varint was cast
            // to int.
            if (bytes < 0 || offset + bytes > buffer.length) {
                throw new PomeloException("message body truncated");
            }
        }
    }
}
