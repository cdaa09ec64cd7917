/*
 * Copies an image or video file into the shared MediaStore so that the gallery shows it. Both
 * public save methods go through copyToGallery, which inserts a row, streams the file's bytes into
 * it and returns the new content uri. On Android Q and later the row stays pending until the copy
 * ends; on older versions it points at a file path in the public folder. Any failure after the
 * insert removes the row and gives null.
 */
package com.galmeto.kkcommon.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies local media files into the shared gallery.
 */
public class MediaSaveUtil {

    private static final String TAG = "MediaSaveUtil";

    /**
     * Copies the image at path into Pictures under fileName (the file's own name when null).
     * Returns the gallery uri, or null when the copy failed.
     */
    public static Uri saveToGallery(Context context, String path, String fileName) {
        return copyToGallery(context, path, fileName, false);
    }

    public static Uri saveVideoToGallery(Context context, String path) {
        return copyToGallery(context, path, null, true);
    }

    /**
     * Asks the media scanner to index a file that is already in a shared folder.
     */
    public static void scanMediaFile(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    private static Uri copyToGallery(Context context, String path, String fileName, boolean video) {
        if (context == null || path == null) {
            return null;
        }
        File source = new File(path);
        if (!source.isFile()) {
            return null;
        }
        // The name sets both the gallery's display name and the MIME type below; a name without a
        // known extension falls back to JPEG or MP4, e.g. a video named "clip" is stored as
        // video/mp4.
        String name = fileName != null ? fileName : source.getName();
        String extension = MimeTypeMap.getFileExtensionFromUrl(name);
        // Lower-casing lets "PHOTO.PNG" resolve the same way as "photo.png".
        String mime = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        if (mime == null) {
            mime = video ? "video/mp4" : "image/jpeg";
        }
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // From Q the store places the file by RELATIVE_PATH, and IS_PENDING hides it from other
        // apps until it is cleared; before Q the row needs the absolute DATA path, so the public
        // folder is created first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            values.put(MediaStore.MediaColumns.DATA, new File(dir, name).getAbsolutePath());
        }
        Uri uri = null;
        try {
            uri = resolver.insert(collection, values);
            if (uri == null) {
                return null;
            }
            // Both streams are closed before the pending flag is cleared; a null output stream is
            // turned into an IOException so that it takes the cleanup path.
            try (InputStream in = new FileInputStream(source);
                 OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) {
                    throw new IOException("no output stream for " + uri);
                }
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues done = new ContentValues();
                done.put(MediaStore.MediaColumns.IS_PENDING, 0);
                resolver.update(uri, done, null, null);
            }
            return uri;
        } catch (IOException | RuntimeException e) {
            Log.logError(TAG, "save to gallery failed: " + e);
            // A row that was inserted but not filled is deleted, so a half-copied entry does not
            // stay in the gallery.
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            return null;
        }
    }
}
