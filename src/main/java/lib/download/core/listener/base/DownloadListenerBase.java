package lib.download.core.listener.base;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

import lib.download.core.SudThreadHelper;

/**
 * Listener of the HTTP stage of a download: start, response headers and failure.
 */
public abstract class DownloadListenerBase {

    /** The connection is being opened. */
    public abstract void onStart(@NonNull SudThreadHelper helper);

    /** The server answered; contentLength is -1 when unknown. */
    public abstract void onResponse(@NonNull SudThreadHelper helper, int contentLength, @NonNull Map<String, List<String>> responseHeaders);

    /** The download failed with the HTTP (or -1) code after cost milliseconds. */
    public abstract void onFailure(@NonNull SudThreadHelper helper, int code, int cost, @NonNull Map<String, List<String>> responseHeaders);
}
