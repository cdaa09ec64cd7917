package app.sud.mgp.download;

import app.sud.download.callback.DownloadListener2;

/**
 * Handed to a {@link DownloadListener2} with a finished file: the listener calls
 * {@link #complete(Object)} once it has processed the file, and the result goes to the task's
 * listener as its success data.
 */
public interface DownloadCallback extends DownloadListener2.Callback {
    void complete(Object result);
}
