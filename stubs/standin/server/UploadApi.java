/*
 * STAND-IN server (see StandInServer): the upload of the app's files (pictures of a post, etc.). The
 * upload key request (FuncTag 52080101) hands out a storage key and the object-storage credentials
 * (eCloudType 3, the OSS upload that AliyunManager makes against kk.server); the storage request
 * itself (an HTTP PUT of the file's bytes on a path ending in that key) is kept here by serve(), and
 * the key is registered as the user's resource (FuncTag 40000027). A GET on "/" + key sends the
 * stored bytes back. Nothing is accepted under a key that was not handed out.
 */
package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class UploadApi implements PartApi {

    /** The keys handed out, each with the id of the user it was given to. */
    private final Map<String, Long> keys = new ConcurrentHashMap<>();
    /** The files stored, by key. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The registered resources: key -> resType. */
    public final Map<String, Integer> registered = new ConcurrentHashMap<>();
    private final AtomicLong nextFile = new AtomicLong(1);

    private final Store store;

    UploadApi(Store store) {
        this.store = store;
        store.register(this);
    }

    /** The upload stand-in of the server with this store. */
    public static UploadApi of(Store store) {
        return store.part(UploadApi.class);
    }

    @Override
    public JsonObject entrance(int funcTag, JsonObject p, Store.User me) {
        switch (funcTag) {
            case 52080101: { // a key to upload one file under, with the storage credentials
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                String suffix = RoomSocketServer.optString(p, "suffix");
                String key = "upload/" + me.userId + "/" + nextFile.getAndIncrement() + (suffix == null ? "" : suffix);
                keys.put(key, me.userId);
                JsonObject c = new JsonObject();
                c.addProperty("fileUrl", key);
                c.addProperty("thumbUrl", key);
                c.addProperty("domain", "/");
                c.addProperty("bucket", "standin");
                c.addProperty("eCloudType", 3);
                c.addProperty("resUpload", 0);
                c.addProperty("upToken", me.token);
                c.addProperty("accessKeyID", "standin-" + me.userId);
                c.addProperty("accessKeySecret", me.token);
                JsonObject o = StandInServer.ok();
                o.add("config", c);
                return o;
            }
            case 40000027: { // register an uploaded file as the user's resource: sent signed, with the userId and no token
                Store.User u = store.users.get(RoomSocketServer.optLong(p, "userId"));
                if (u == null) return StandInServer.rc("TagCode", 30001005, "unknown user");
                String key = RoomSocketServer.optString(p, "url");
                if (key == null || !Long.valueOf(u.userId).equals(keys.get(key)) || !files.containsKey(key)) {
                    return StandInServer.rc("TagCode", 1, "no such uploaded file");
                }
                registered.put(key, (int) RoomSocketServer.optLong(p, "pictureType"));
                return StandInServer.ok();
            }
            default:
                return null;
        }
    }

    /**
     * Keeps the bytes of a PUT on a path ending in a handed-out key (the object storage upload), or
     * sends a stored file on a GET of "/" + key; true when it answered, false when the path is not one.
     */
    boolean serve(HttpExchange ex, String path) throws IOException {
        if ("PUT".equals(ex.getRequestMethod())) {
            for (String key : keys.keySet()) {
                if (!path.endsWith("/" + key)) continue;
                byte[] bytes;
                try (InputStream in = ex.getRequestBody()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    bytes = out.toByteArray();
                }
                files.put(key, bytes);
                ex.getResponseHeaders().set("ETag", "\"" + md5(bytes) + "\"");
                ex.getResponseHeaders().set("x-oss-request-id", key);
                ex.sendResponseHeaders(200, -1);
                ex.close();
                return true;
            }
            return false;
        }
        byte[] bytes = path.length() > 1 ? files.get(path.substring(1)) : null;
        if (bytes == null) return false;
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return true;
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
