/*
 * STAND-IN server (see StandInServer): the upload of the app's files (pictures of a post, etc.). The
 * upload key request (FuncTag 52080101) hands out a storage key and the object-storage credentials
 * (eCloudType 3, the OSS upload that AliyunManager makes against kk.server); the storage request
 * itself (an HTTP PUT of the file's bytes on a path ending in that key) is kept here by serve(), and
 * the key is registered as the user's resource (FuncTag 40000027). A GET on "/" + key sends the
 * stored bytes back. Nothing is accepted under a key that was not handed out. An album photo (upload
 * type 2) is a resource with an id: the key answer says so (resUpload 1), the uploaded file is given
 * its id (52080102) and then committed under it (10004022); the committed photos are the user's
 * album (photos, listed on the profile page), and its owner deletes one (10004002).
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
    /** An uploaded file given a resource id (52080102), with the type it was uploaded as. */
    public static final class Resource {
        public final int resId;
        public final long userId;
        public final String key;
        public final int resType;
        public boolean committed;

        Resource(int resId, long userId, String key, int resType) {
            this.resId = resId;
            this.userId = userId;
            this.key = key;
            this.resType = resType;
        }
    }

    /** The resources by id. */
    public final Map<Integer, Resource> resources = new ConcurrentHashMap<>();
    /** The upload types whose files are resources with an id (0 avatar, 2 album photo). */
    private static final java.util.Set<Integer> RESOURCE_TYPES = java.util.Set.of(0, 2);
    private final java.util.concurrent.atomic.AtomicInteger nextResId = new java.util.concurrent.atomic.AtomicInteger(7001);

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
                c.addProperty("resUpload", RESOURCE_TYPES.contains((int) RoomSocketServer.optLong(p, "resType")) ? 1 : 0);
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
            case 52080102: { // an id for an uploaded file of a resource type: sent with the userId and no token
                Store.User u = store.users.get(RoomSocketServer.optLong(p, "userId"));
                if (u == null) return StandInServer.rc("TagCode", 30001005, "unknown user");
                String key = RoomSocketServer.optString(p, "fileUrl");
                int resType = (int) RoomSocketServer.optLong(p, "resType");
                if (key == null || !Long.valueOf(u.userId).equals(keys.get(key)) || !files.containsKey(key)) {
                    return StandInServer.rc("TagCode", 1, "no such uploaded file");
                }
                if (!RESOURCE_TYPES.contains(resType)) return StandInServer.rc("TagCode", 1, "not a resource type");
                Resource r = new Resource(nextResId.getAndIncrement(), u.userId, key, resType);
                resources.put(r.resId, r);
                JsonObject o = StandInServer.ok();
                o.addProperty("resId", r.resId);
                return o;
            }
            case 10004022: { // commit an album photo under its id, with its type (pictureType)
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                Resource r = resources.get((int) RoomSocketServer.optLong(p, "resId"));
                int type = (int) RoomSocketServer.optLong(p, "pictureType");
                if (r == null || r.userId != me.userId || !r.key.equals(RoomSocketServer.optString(p, "fileUrl")) || r.resType != type) {
                    return StandInServer.rc("TagCode", 1, "no such resource");
                }
                r.committed = true;
                registered.put(r.key, r.resType);
                return StandInServer.ok();
            }
            case 10004002: { // DeletePhotoReq: delete one of my album's photos (photoId)
                if (me == null) return StandInServer.rc("TagCode", 30001005, "login invalid");
                Resource r = resources.get(StandInServer.intOf(p, "photoId", 0));
                if (r == null || r.userId != me.userId || !r.committed) return StandInServer.rc("TagCode", 1, "no such photo");
                resources.remove(r.resId);
                return StandInServer.ok();
            }
            default:
                return null;
        }
    }

    /**
     * The profile's album (ProfileApi's getPhotoListResult): TagCode, photoList [{photoId,
     * photo_path_1280, photo_path_128}], oldest first; the paths are the files' addresses ("/" + key).
     */
    public JsonObject photoList(long userId) {
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (Resource r : photos(userId)) {
            JsonObject o = new JsonObject();
            o.addProperty("photoId", r.resId);
            o.addProperty("photo_path_1280", "/" + r.key);
            o.addProperty("photo_path_128", "/" + r.key);
            list.add(o);
        }
        JsonObject o = StandInServer.ok();
        o.add("photoList", list);
        return o;
    }

    /** The committed album photos (upload type 2) of the user, oldest first. */
    public java.util.List<Resource> photos(long userId) {
        java.util.List<Resource> out = new java.util.ArrayList<>();
        for (Resource r : resources.values()) if (r.userId == userId && r.resType == 2 && r.committed) out.add(r);
        out.sort(java.util.Comparator.comparingInt(r -> r.resId));
        return out;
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
