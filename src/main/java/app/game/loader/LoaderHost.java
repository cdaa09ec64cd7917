package app.game.loader;

import android.content.Context;

import app.sud.mgp.download.SudDownloader;
import app.sud.mgp.game.core.loader.GameLoadView;
import app.sud.runtime.download.DownloaderApi;

/**
 * Hosts the loading of one game: the context and load view it shows progress and errors on, and
 * whether it was released (the game page went away).
 */
public class LoaderHost {
    public final Context context;
    public final GameLoadView loadView;
    public volatile boolean released;

    public LoaderHost(Context context, GameLoadView loadView) {
        this.context = context;
        this.loadView = loadView;
    }

    public void release() {
        released = true;
    }

    /** One download started for the host; the handle the loader cancels it with. */
    public static class Task implements DownloaderApi.DownloadTaskHandle {
        public final LoaderHost host;
        /** The id the downloader returned for the download. */
        public final long downloadId;
        public volatile boolean aborted;
        public volatile boolean finished;

        public Task(LoaderHost host, long downloadId) {
            this.host = host;
            this.downloadId = downloadId;
        }

        /** Stops the download. */
        public void abort() {
            aborted = true;
            SudDownloader.Holder.INSTANCE.cancelById(downloadId);
        }

        /** Marks the task as done; it is not reported on again. */
        public void finish() {
            finished = true;
        }
    }
}
