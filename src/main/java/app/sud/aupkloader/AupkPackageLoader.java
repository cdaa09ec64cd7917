/*
 * Downloads a game package as an .aupk archive, unpacks it into a StreamingAssets folder beside
 * the archive, and tells callers where an installed game can be loaded from. download answers from
 * an embedded path in configuration if one is set; otherwise it checks the PackageStore record
 * against the downloader's install check and returns the extracted folder. load builds a
 * DownloadProgress record, attaches it to the task and hands the task to the shared downloader,
 * relaying each callback to the listener on the main thread. When a file arrives, fileTaskHandler
 * unzips it on DownloadExecutor, updates the store, trims the cache, and completes the downloader
 * with an AupkLoadResult that onSuccess reads back.
 */
package app.sud.aupkloader;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.sud.config.SudConfigHolder;
import app.sud.mgp.download.DownloadCallback;
import app.sud.mgp.download.SudDownloader;
import app.sud.mgp.download.SudDownloader.TaskListener;
import app.sud.executor.DownloadExecutor;
import app.sud.download.callback.DownloadListener2;
import app.sud.download.task.PackageRequest;
import app.sud.download.task.PackageTask;
import app.sud.download.task.PackageTaskType;
import app.sud.mgp.game.core.loader.GameLoadView;
import app.game.loader.LoaderHost;
import app.game.loader.LoaderHost.Task;
import app.sud.mgp.game.core.loader.LoaderViews.Default;
import app.sud.runtime.download.DownloadProgress;
import app.sud.runtime.download.DownloaderApi;
import app.sud.runtime.store.PackageStore;
import app.game.core.logging.LogUtil;
import app.sud.mgp.util.FileUtils;
import app.sud.mgp.util.SudUtils;
import base.common.util.threads.Threads;

import java.io.File;
import java.util.List;

import tech.renlefen.mgp.R;
import tech.renlefen.mgp.core.PkgDownloadStatus;

public class AupkPackageLoader implements DownloaderApi {
    public static final String LOG_TAG = "SudMGP " + AupkPackageLoader.class.getSimpleName();
    public final PackageStore packageStore;
    /**
     * Root for every package of this loader, inside the app's private files directory; each
     * package gets its own subfolder named by its sanitized package name.
     */
    public final String baseDir;

    public AupkPackageLoader(Context context, PackageStore packageStore) {
        this.packageStore = packageStore;
        File appDir = new File(context.getFilesDir(), "sud/mgp/utapp");
        this.baseDir = appDir.getAbsolutePath();
    }

    @Override
    public void onEvent(int i, long gameId) {
        String downloaderTag = SudDownloader.TAG;
        // Cancels any downloader task for this game id; the int argument is not consulted.
        SudDownloader.Holder.INSTANCE.cancelById(gameId);
    }

    @Override
    public void download(int downloadType, long gameId, String downloadUrl, ResultCallback callback) {
        if (callback != null) {
            // A non-empty embedded path from configuration is returned unchanged, without
            // consulting the store or the file system.
            String redirectUrl  = SudConfigHolder.config.getEmbeddedMGPkgPath(gameId);
            if (null != redirectUrl && !redirectUrl.isEmpty()){
                callback.onResult(true, redirectUrl);
            }else{
                // The store is keyed by the game id as a decimal string, so id 42 is looked up as
                // "42".
                DownloadProgress gamePackageInfo = packageStore.find(String.valueOf(gameId));
                if(gamePackageInfo != null) {
                    LogUtil.debug(LOG_TAG, "isPackageInstalled gamePackageInfo != null");
                    String fileName = gamePackageInfo.fileName;
                    if (fileName != null && !fileName.isEmpty()) {
                        final String dirName = SudUtils.sanitize(gamePackageInfo.packageName);
                        // The reported path is the extraction folder, not the archive: if sanitize
                        // turns the package name into S, this is baseDir/S/StreamingAssets.
                        File extractFilePath = new File(baseDir + "/" + dirName, "StreamingAssets");
                        String extractAbsolutePath = extractFilePath.getAbsolutePath();

                        // The request mirrors the stored record (directory, file name, version,
                        // size) so isInstalled can judge the archive already on disk.
                        PackageRequest pkgRequest = new PackageRequest();
                        pkgRequest.type = PackageTaskType.LoadMGPackageGamePackage;

                        pkgRequest.url = downloadUrl;
                        pkgRequest.version = gamePackageInfo.version;
                        pkgRequest.dir = baseDir + "/" + dirName;
                        pkgRequest.fileName = gamePackageInfo.fileName;
                        pkgRequest.totalSize = gamePackageInfo.totalSize;
                        pkgRequest.mode = 5;

                        String downloaderTag = SudDownloader.TAG;
                        boolean isOk = SudDownloader.Holder.INSTANCE.isInstalled(pkgRequest);
                        LogUtil.debug(LOG_TAG, "isPackageInstalled isOk=" + isOk);
                        if (isOk) {
                            // Refreshes the record's lastUsedTime and saves it before reporting
                            // success.
                            gamePackageInfo.lastUsedTime = System.currentTimeMillis();
                            packageStore.save(gamePackageInfo);
                            callback.onResult(true, extractAbsolutePath);
                            return;
                        }

                    }

                }

                // Reached when there is no record, the record has no file name, or the install
                // check fails; false is always paired with an empty string.
                callback.onResult(false, "");
            }

        }
    }

    @Override
    public void cancel(int type, String modulePath, @NonNull DownloadTaskHandle handle) {
        // The handle must be a LoaderHost.Task, or the cast throws. abort runs first, the error
        // view is shown only while the host is not released, and finish runs in every case.
        Task task = (Task) handle;
        task.abort();
        LoaderHost host = task.host;
        if (!host.released) {
            GameLoadView loadView = host.loadView;
            String message = host.context.getString(R.string.Oo0);
            ((Default) loadView).showError(message);
        }
        task.finish();
    }

    @Override
    public long load(@NonNull PackageTask task, @NonNull ProgressListener listener) {
        // The sanitized name serves as both subfolder and archive base name, so package P with
        // sanitized form S lands at baseDir/S/S.aupk.
        final String dirName = SudUtils.sanitize(task.packageName);
        final String fileName = dirName + ".aupk";

        DownloadProgress downloadProgress = new DownloadProgress();
        downloadProgress.packageName = task.packageName;
        downloadProgress.gameId = task.gameId;
        downloadProgress.version = task.version;
        downloadProgress.fileName = fileName;
        downloadProgress.dirName = dirName;

        LogUtil.debug(LOG_TAG, "downloadPackage");

        // The record travels with the task; fileTaskHandler proceeds only when its extendInfo is a
        // DownloadProgress, and cleanup later relies on the dirName and fileName set here.
        task.progress = downloadProgress;

        String downloaderTag = SudDownloader.TAG;
        // Every listener callback below is reposted through Threads.runOnMain, so the listener
        // runs on the main thread; getType answers directly. The downloader's return value is
        // passed through unchanged.
        return SudDownloader.Holder.INSTANCE.download(task, baseDir + "/" + dirName, fileName, new TaskListener() {
            @Override
            public void onStart() {
                Threads.runOnMain(() -> {
                    LogUtil.debug(LOG_TAG, "onDownloadStart");
                    listener.onStart();
                });
            }

            @Override
            public void onStatus(long bytes, long total, PkgDownloadStatus state) {
                Threads.runOnMain(() -> {
                    listener.onStatus(bytes, total, state);
                });
            }

            @Override
            public void onInfo(long totalSize) {
                Threads.runOnMain(() -> {
                    LogUtil.debug(LOG_TAG, "onDownloadInfo totalSize=" + totalSize);
                    // The total size reported by onInfo reaches the listener as onWait.
                    listener.onWait(totalSize);
                });
            }

            @Override
            public PackageTaskType getType() {
                return task.type;
            }

            @Override
            public void onProgress(long i, long j) {
                Threads.runOnMain(() -> {
                    listener.onProgress(i,j);
                });
            }

            @Override
            public void onError(int i, Throwable th) {
                Threads.runOnMain(()->{
                    LogUtil.debug(LOG_TAG,"onDownloadFailure error" + th.toString());
                    listener.onError(i,th);
                });
            }

            @Override
            public void onSuccess(String filePath, long totalSize, Object extendInfo) {
                Threads.runOnMain(() -> {
                    // The AupkLoadResult comes from fileTaskHandler; a missing result or a failed
                    // unzip both become error -1 "unzip error". On success the listener gets the
                    // extraction folder, not the downloaded filePath that is logged.
                    if (extendInfo instanceof AupkLoadResult) {
                        AupkLoadResult result = (AupkLoadResult) extendInfo;
                        boolean success = result.success;
                        String path = result.path;
                        if (success) {
                            LogUtil.debug(LOG_TAG, "onDownloadSuccess path=" + filePath);
                            listener.onFile(path);
                        } else {
                            LogUtil.debug(LOG_TAG, "unzip error");
                            listener.onError(-1, new Exception("unzip error"));
                        }
                    } else {
                        LogUtil.debug(LOG_TAG, "unzip error");
                        listener.onError(-1, new Exception("unzip error"));
                    }
                });
            }
        }, fileTaskHandler);
    }

    public final DownloadListener2 fileTaskHandler = new DownloadListener2() {
        // Runs on DownloadExecutor. It removes the game's previous archive, unzips the new one,
        // and saves the record and trims the cache only when the unzip succeeds.
        private void onDownloaded(DownloadProgress packageInfo, File file, Callback callback, AupkLoadResult result) {
            // delete old
            DownloadProgress old = packageStore.find(String.valueOf(packageInfo.gameId));
            if (old != null && !TextUtils.isEmpty(old.fileName)) {
                File oldFile = new File(baseDir + "/" + SudUtils.sanitize(old.packageName), old.fileName);
                // The old file is skipped when it is the same path, because that path now holds
                // the new download.
                if (!oldFile.equals(file)) {
                    FileUtils.deleteFile(oldFile.getAbsolutePath());
                }
            }

            // file path
            final String filePath = file.getPath();
            // The extraction folder is a sibling of the archive: .../S/S.aupk unzips into
            // .../S/StreamingAssets. This relies on '/' being the path separator.
            final String unzipDir = filePath.substring(0, filePath.lastIndexOf('/')) + "/StreamingAssets";

            Threads.ensureDir(unzipDir);

            // The assignment inside the condition stores the unzip outcome in result.success,
            // which onSuccess reads later.
            if (result.success = FileUtils.unzip(filePath, unzipDir)) {
                // save package info
                packageInfo.lastUsedTime = System.currentTimeMillis();
                packageStore.save(packageInfo);

                // clear old files
                long id = packageInfo.gameId;
                List<DownloadProgress> infoList = packageStore.all();
                final int maxCache = 10;
                List<DownloadProgress> cleanup;
                // With 13 records and maxCache 10, the first 3 in the order all() returns are
                // removed, except the current game; each removal deletes the store record and the
                // archive file built from dirName and fileName.
                if (infoList.size() > maxCache && !(cleanup = infoList.subList(0, infoList.size() - maxCache)).isEmpty()) {
                    for (DownloadProgress c : cleanup) {
                        if (c.gameId == id) {
                            continue;
                        }
                        packageStore.delete(c.gameId);
                        FileUtils.deleteFile(baseDir + "/" + c.dirName + "/" + c.fileName);
                    }
                }
            }

            // The path is set even after a failed unzip; onSuccess uses it only when success is
            // true.
            result.path = unzipDir;

            // complete
            ((DownloadCallback) callback).complete(result);
        }

        @Override
        public void onProgress(File file, long totalSize, Object extendInfo, Callback callback) {
            if (file != null && extendInfo instanceof DownloadProgress) {
                DownloadProgress packageInfo = (DownloadProgress) extendInfo;
                AupkLoadResult result = new AupkLoadResult();
                packageInfo.totalSize = totalSize;
                DownloadExecutor.EXECUTOR.execute(()-> onDownloaded(packageInfo, file, callback, result));
                return;
            }
            ((DownloadCallback) callback).complete(null);
        }
    };

    /**
     * Carries the unzip outcome from the executor thread to onSuccess; path holds the extraction
     * folder.
     */
    public static class AupkLoadResult {
        public boolean success;
        public String path;
    }
}
