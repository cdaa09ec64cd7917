/*
 * Resolves a cached file for a key and a file type, starting a download when it is missing. Paths
 * are built from the key's hashCode inside a per-type cache folder, with a "_tmp" variant as the
 * download target. When the download ends, the temp file is renamed to the final name, and the
 * callback registered for the key gets onSuccess or onError. pendingCallbacks is the shared state:
 * removeCallback drops a key, after which a completion for it reports nothing, though the rename
 * still happens.
 */
package com.galmeto.kkcommon.sns.filetrans;

import androidx.annotation.Nullable;

import com.galmeto.downloader.WeakCallback;
import com.galmeto.downloader.WeakDownloadManager;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Log;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class FileCacheManager {

    public interface FilePathGot {
        void onSuccess(String path);
        void onError();
    }

    /**
     * 1: jpg，2: mp4，3: png
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FileType {
    }

    /**
     * Maps a key to its caller's callback. A null callback can be stored (getFilePath does this),
     * and get then returns null just as for a missing key, so nothing is called.
     */
    HashMap<String, FilePathGot> pendingCallbacks = new HashMap<>();

    /**
     * Success is judged by whether the temp file exists; path is only logged. The entry is checked
     * for presence only, not for being this same callback.
     */
    private void onDownloadFinished(String tmpPath, String finalPath, String key, FilePathGot filePathGot, String path) {
        Log.logHttpReturn("FileCacheManager", "file download success path= " + path);
        File tmpFile = new File(tmpPath);
        File targetFile = new File(finalPath);
        if (tmpFile.exists()) {
            tmpFile.renameTo(targetFile);
            if (filePathGot != null && pendingCallbacks.get(key) != null) {
                filePathGot.onSuccess(finalPath);
                pendingCallbacks.remove(key);
            }
        } else {
            if (filePathGot != null && pendingCallbacks.get(key) != null) {
                filePathGot.onError();
                pendingCallbacks.remove(key);
            }
        }
    }

    public void removeCallback(String key) {
        pendingCallbacks.remove(key);
    }
    public String getVideoPath(String savedKey) {
        return getFilePath(savedKey, 2);
    }

    public String getTempPath(String savedKey, @FileType int type) {
        String filePath;
        switch (type) {
            case 3:
                filePath = Global.PNG_CACHE_DIR + "OOXX_tmp.png";
                break;
            case 1:
                filePath = Global.IMAGE_CACHE_DIR + "OOXX_tmp.jpg";
                break;
            case 2:
                filePath = Global.VIDEO_CACHE_DIR + "OOXX_tmp." + "mp4";
                break;
            // Any type other than 1, 2 or 3 gives an empty path.
            default:
                filePath = "";
        }

        // For example, key "abc" has hashCode 96354, giving IMAGE_CACHE_DIR + "96354_tmp.jpg" for
        // type 1. A negative hash keeps its minus sign, and keys with equal hashes share one file.
        filePath = filePath.replace("OOXX", "" + savedKey.hashCode());
        return filePath;
    }

    public String getFinalPath(String savedKey, @FileType int type) {
        String filePath;
        switch (type) {
            case 3:
                filePath = Global.PNG_CACHE_DIR + "OOXX.png";
                break;
            case 1:
                filePath = Global.IMAGE_CACHE_DIR + "OOXX.jpg";
                break;
            case 2:
                filePath = Global.VIDEO_CACHE_DIR + "OOXX." + "mp4";
                break;
            default:
                filePath = "";
        }

        filePath = filePath.replace("OOXX", "" + savedKey.hashCode());
        return filePath;
    }


    /**
     * Returns the path only when the file is already cached; otherwise it starts a download with
     * no callback and returns null.
     */
    @Nullable
    public String getFilePath(String fileKey, @FileType int type) {
        return requestFile(fileKey, type, null);
    }

    public String requestFile(String savedKey, @FileType int type, FilePathGot filePathGot) {
        String savedPath = getFinalPath(savedKey, type);

        Log.logHttpReturn("FileCacheManager", "file download start path= " + savedPath);
        File saveFile = new File(savedPath);
        // On a cache hit the callback runs at once on the calling thread, and nothing is added to
        // pendingCallbacks.
        if (saveFile.exists()) {
            if (filePathGot != null)
                filePathGot.onSuccess(savedPath);
            return savedPath;
        }

        // Registered before the download starts, so the completion can find it; a repeat request
        // for the same key replaces the earlier entry.
        pendingCallbacks.put(savedKey, filePathGot);
        String tmpPath = getTempPath(savedKey, type);
        File tmpFile = new File(tmpPath);
        // A leftover temp file from an earlier attempt is removed before downloading into the same
        // path.
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        String finalPath = savedPath;
        // The key itself is passed to WeakDownloadManager.download as the source, with the temp
        // path as the target.
        WeakDownloadManager.getInstance().download(savedKey, tmpPath, new WeakCallback(path -> onDownloadFinished(tmpPath, finalPath, savedKey, filePathGot, path)));
        // Null tells the caller that the file is not ready yet and the result will come through
        // the callback.
        return null;
    }
}
