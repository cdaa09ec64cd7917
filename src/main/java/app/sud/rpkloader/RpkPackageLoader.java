/*
 * Downloads a game package as a single .rpk file kept in one shared folder and tells callers where
 * an installed game's file is; nothing is unpacked. download returns an embedded path from
 * configuration if one is set, otherwise checks the stored record with the downloader's install
 * check and returns the file's absolute path. load creates a DownloadProgress record, attaches it
 * to the task and passes the task to the shared downloader, relaying its callbacks to the listener
 * on the main thread. fileTaskHandler finishes each download on DownloadExecutor by replacing the
 * game's previous file, saving the record, trimming the cache to 20 entries, and completing with
 * an RpkLoadToken that onSuccess checks for.
 */
package app.sud.rpkloader;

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

public class RpkPackageLoader implements DownloaderApi {
    public static final String LOG_TAG = "SudMGP " + RpkPackageLoader.class.getSimpleName();
    public final PackageStore packageStore;
    /**
     * Every package file sits directly in this folder, so file names from all packages share one
     * namespace.
     */
    public final String baseDir;

    public RpkPackageLoader(Context context, PackageStore packageStore) {
        this.packageStore = packageStore;
        File appDir = new File(context.getFilesDir(), "sud/mgp/sudapp");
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
            // A non-empty embedded path from configuration wins and is returned without any file
            // check.
            String redirectUrl  = SudConfigHolder.config.getEmbeddedMGPkgPath(gameId);
            if (null != redirectUrl && !redirectUrl.isEmpty()){
                callback.onResult(true, redirectUrl);
            }else{
                // Records are keyed by the game id as a decimal string, e.g. "42".
                DownloadProgress gamePackageInfo = packageStore.find(String.valueOf(gameId));
                if(gamePackageInfo != null) {
                    LogUtil.debug(LOG_TAG, "isPackageInstalled gamePackageInfo != null");
                    String fileName = gamePackageInfo.fileName;
                    if (fileName != null && !fileName.isEmpty()) {
                        // The reported path is the .rpk file itself, baseDir/S.rpk when the
                        // package name sanitizes to S.
                        File extractFilePath = new File(baseDir, gamePackageInfo.fileName);
                        String extractAbsolutePath = extractFilePath.getAbsolutePath();

                        // The request copies the stored record's directory, file name, version and
                        // size for the isInstalled check.
                        PackageRequest pkgRequest = new PackageRequest();
                        pkgRequest.type = PackageTaskType.LoadMGPackageGamePackage;

                        pkgRequest.url = downloadUrl;
                        pkgRequest.version = gamePackageInfo.version;
                        pkgRequest.dir = baseDir;
                        pkgRequest.fileName = gamePackageInfo.fileName;
                        pkgRequest.totalSize = gamePackageInfo.totalSize;

                        String downloaderTag = SudDownloader.TAG;
                        boolean isOk = SudDownloader.Holder.INSTANCE.isInstalled(pkgRequest);
                        LogUtil.debug(LOG_TAG, "isPackageInstalled isOk=" + isOk);
                        if (isOk) {
                            // Refreshes lastUsedTime and saves the record before reporting
                            // success.
                            gamePackageInfo.lastUsedTime = System.currentTimeMillis();
                            packageStore.save(gamePackageInfo);
                            callback.onResult(true, extractAbsolutePath);
                            return;
                        }

                    }
                }

                // Reached when there is no record, the record has no file name, or the install
                // check fails; false always comes with an empty string.
                callback.onResult(false, "");
            }
        }
    }

    @Override
    public void cancel(int type, String modulePath, @NonNull DownloadTaskHandle handle) {
        // The handle must be a LoaderHost.Task, or the cast throws; abort runs first, the error
        // view appears only while the host is not released, and finish always runs.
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
        // The file lies directly under baseDir as S.rpk; the record gets no package or directory
        // name, so cleanup locates files by fileName alone.
        final String fileName = SudUtils.sanitize(task.packageName) + ".rpk";

        DownloadProgress downloadProgress = new DownloadProgress();
        downloadProgress.gameId = task.gameId;
        downloadProgress.version = task.version;
        downloadProgress.fileName = fileName;
        task.progress = downloadProgress;

        LogUtil.debug(LOG_TAG, "downloadPackage");

        String downloaderTag = SudDownloader.TAG;
        // Every listener callback below is reposted with Threads.runOnMain so the listener runs on
        // the main thread; getType answers directly, and the downloader's return value is passed
        // through.
        return SudDownloader.Holder.INSTANCE.download(task, baseDir, fileName, new TaskListener() {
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
                    // Success requires the RpkLoadToken from fileTaskHandler; the listener then
                    // receives the downloaded filePath, and a missing token becomes error -1.
                    if (extendInfo instanceof RpkLoadToken) {
                        LogUtil.debug(LOG_TAG, "onDownloadSuccess path=" + filePath);
                        listener.onFile(filePath);
                    } else {
                        listener.onError(-1, new Throwable("extendInfo empty"));
                    }
                });
            }
        }, fileTaskHandler);
    }

    public final DownloadListener2 fileTaskHandler = new DownloadListener2() {
        // Runs on DownloadExecutor. Since nothing is extracted, the record is saved and the cache
        // trimmed after every download that reaches here.
        private void onDownloaded(DownloadProgress packageInfo, File file, Callback callback, RpkLoadToken loadToken) {
            // delete old
            DownloadProgress old = packageStore.find(String.valueOf(packageInfo.gameId));
            if (old != null && !TextUtils.isEmpty(old.fileName)) {
                File oldFile = new File(baseDir, old.fileName);
                // Deletion is skipped when the old path equals the new file, which has just been
                // written there.
                if (!oldFile.equals(file)) {
                    FileUtils.deleteFile(oldFile.getAbsolutePath());
                }
            }

            // save package info
            packageInfo.lastUsedTime = System.currentTimeMillis();
            packageStore.save(packageInfo);

            // clear old files
            long id = packageInfo.gameId;
            List<DownloadProgress> infoList = packageStore.all();
            final int maxCache = 20;
            List<DownloadProgress> cleanup;
            // With 23 records and maxCache 20, the first 3 in all() order are dropped, except the
            // current game, removing both the store record and baseDir/fileName.
            if (infoList.size() > maxCache && !(cleanup = infoList.subList(0, infoList.size() - maxCache)).isEmpty()) {
                for (DownloadProgress c : cleanup) {
                    if (c.gameId == id) {
                        continue;
                    }
                    packageStore.delete(c.gameId);
                    FileUtils.deleteFile(baseDir + "/" + c.fileName);
                }
            }

            // complete
            ((DownloadCallback) callback).complete(loadToken);
        }

        @Override
        public void onProgress(File file, long totalSize, Object extendInfo, Callback callback) {
            if (file != null && extendInfo instanceof DownloadProgress) {
                RpkLoadToken token = new RpkLoadToken();
                DownloadProgress packageInfo = (DownloadProgress) extendInfo;
                packageInfo.totalSize = totalSize;
                DownloadExecutor.EXECUTOR.execute(() -> onDownloaded(packageInfo, file, callback, token));
                return;
            }
            ((DownloadCallback) callback).complete(null);
        }
    };

    /**
     * Empty marker whose presence as extendInfo shows that fileTaskHandler finished the download.
     */
    public static class RpkLoadToken {
    }
}
