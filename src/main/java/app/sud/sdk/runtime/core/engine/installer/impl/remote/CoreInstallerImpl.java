/*
 * Downloads a zipped core package, checks its MD5, unzips it into a cache directory and copies the
 * ABI's native library and the dex jar into a per-ABI core directory. downloadCore hands the task
 * to the shared downloader with fileListener, whose onProgress does the check, unzip and copy on
 * DownloadExecutor and completes with a CopyResult or null. The task listener turns that result
 * into success or failure on the main thread. A successful copy also stores the core's version,
 * URL and file sizes in preferences, which isCoreInstalled reads back before asking the downloader
 * to load the package.
 */
package app.sud.sdk.runtime.core.engine.installer.impl.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;

import app.sud.mgp.download.SudDownloader;
import app.sud.download.callback.DownloadListener2;
import app.sud.executor.DownloadExecutor;
import app.sud.download.task.PackageRequest;
import app.sud.download.task.PackageTask;
import app.sud.download.task.PackageTaskType;
import app.game.core.logging.LogUtil;
import app.sud.sdk.runtime.core.engine.installer.CoreInstaller;
import app.sud.runtime.store.PackageStore;
import app.game.loader.ResourceLoader;
import app.sud.mgp.util.FileUtils;
import app.sud.mgp.util.SudUtils;

import base.common.util.threads.Threads;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import tech.renlefen.mgp.core.PkgDownloadStatus;

public class CoreInstallerImpl implements CoreInstaller {
    public static final String TAG = "SudMGP " + CoreInstallerImpl.class.getSimpleName();

    /**
     * Provides the SharedPreferences where the installed-core record is kept under
     * sudrt_game_core_info.
     */
    public final PackageStore store;
    /**
     * Final install location, one per ABI, e.g. files/sud/mgp/sudcore/arm64-v8a; isCoreInstalled
     * and onSuccess both report this path.
     */
    public final String coreDir;
    /**
     * Scratch directory passed to the downloader and used as the unzip target; runDownload deletes
     * it after every attempt.
     */
    public final String cacheDir;

    /**
     * Post-download hook handed to the downloader; every path ends by calling complete with null
     * or a CopyResult, which the task listener's onSuccess checks for.
     */
    public final DownloadListener2 fileListener = new DownloadListener2() {
        @Override
        public void onProgress(File cacheFile, long fileSize, Object data, Callback callback) {
            // Without a file or the CoreInfo set on the task there is nothing to install; a null
            // result is reported by onSuccess as core info empty.
            if (cacheFile == null || !(data instanceof CoreInfo)) {
                ((app.sud.mgp.download.DownloadCallback) callback).complete(null);
                return;
            }
            CoreInfo coreInfo = (CoreInfo) data;
            coreInfo.totalSize = fileSize;
            final String zipPath = cacheFile.getPath();
            // Hashing, unzipping and copying run on DownloadExecutor rather than on the thread
            // delivering this callback.
            DownloadExecutor.EXECUTOR.execute(() -> runDownload(zipPath, coreInfo, callback));
        }

        private void runDownload(String zipPath, CoreInfo coreInfo, Callback callback) {
            CopyResult copyResult = new CopyResult();

            // 解压
            if (matchesMd5(zipPath, coreInfo.md5) && (copyResult.unzipped = FileUtils.unzip(zipPath, cacheDir))) {
                // 拷贝
                if (copyResult.copied = copyRuntimeFiles(CoreInstallerImpl.this, getAbi(), cacheDir + "/dynamic_load", coreDir)) {
                    // Sizes are read from the copied files in coreDir, not from the archive, so
                    // the stored record describes the installed files.
                    long dexJarSize = FileUtils.fileSize(new File(coreDir + "/sud-dex.jar"));
                    long libSudSoSize = FileUtils.fileSize(new File(coreDir + "/libsud.so"));
                    coreInfo.sudDexJarSize = dexJarSize;
                    coreInfo.libSudSoSize = libSudSoSize;

                    // The record built here is what isCoreInstalled parses; its keys must stay in
                    // step with that method.
                    String json = null;
                    try {
                        JSONObject object = new JSONObject();
                        object.put("version", coreInfo.version);
                        object.put("url", coreInfo.url);
                        object.put("fNameMd5", coreInfo.fileNameMd5);
                        object.put("fTotalSize", coreInfo.totalSize);
                        object.put("fTotalSizeSudDexJar", coreInfo.sudDexJarSize);
                        object.put("fTotalSizeLibSudSo", coreInfo.libSudSoSize);
                        json = object.toString();
                    } catch (JSONException e) {
                        // the stored info is removed below
                    }
                    // A null json removes any earlier record, so a stale entry is not left
                    // describing newly copied files.
                    SharedPreferences.Editor editor = store.preferences.edit();
                    if (json != null && !json.isEmpty()) {
                        editor.putString("sudrt_game_core_info", json);
                    } else {
                        editor.remove("sudrt_game_core_info");
                    }
                    // apply writes to disk in the background while the in-memory preferences see
                    // the change at once.
                    editor.apply();

                    // 返回 dexJarSize, libSudSoSize
                    copyResult.dexSize = dexJarSize;
                    copyResult.libSize = libSudSoSize;
                }
            }
            // 删除缓存文件
            Threads.deleteDir(cacheDir);
            ((app.sud.mgp.download.DownloadCallback) callback).complete(copyResult);
        }
    };

    /**
     * Returns true without reading the file when the expected checksum is null or blank, so
     * verification is optional; an unreadable file yields false.
     */
    private static boolean matchesMd5(String path, String expected) {
        if (expected == null || expected.trim().isEmpty()) {
            return true;
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Streams the file in 8 KB chunks so a large archive is not loaded into memory whole.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            // Each byte becomes two lowercase hex digits, e.g. 0x0a gives 0a, making 32 characters
            // compared ignoring case and surrounding spaces in expected.
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString().equalsIgnoreCase(expected.trim());
        } catch (IOException | NoSuchAlgorithmException e) {
            return false;
        }
    }

    /**
     * Outcome of runDownload; dexSize and libSize stay 0 unless both unzip and copy succeeded.
     */
    public static class CopyResult {
        public boolean unzipped;
        public boolean copied;
        public long dexSize;
        public long libSize;
    }

    /**
     * coreDir sits under internal files storage so the core survives cache clearing, while
     * cacheDir under the cache directory holds only temporary data.
     */
    public CoreInstallerImpl(Context context, PackageStore packageStore) {
        this.store = packageStore;
        this.coreDir = new File(context.getFilesDir(), "sud/mgp/sudcore/" + getAbi()).getAbsolutePath();
        this.cacheDir = new File(context.getCacheDir(), "sud/mgp/sudcache").getAbsolutePath();
    }

    /**
     * 获取使用中的 abi
     *
     * @return abi
     */
    public String getAbi() {
        // Prefers the primary ABI, then the secondary, accepting only the four listed values; e.g.
        // primary armeabi with secondary armeabi-v7a returns armeabi-v7a, and anything else falls
        // back to arm64-v8a.
        String abi = Build.CPU_ABI;
        if (abi != null && (abi.equals("armeabi-v7a")
                || abi.equals("arm64-v8a")
                || abi.equals("x86")
                || abi.equals("x86_64")
        )) {
            return abi;
        }
        abi = Build.CPU_ABI2;
        if (abi != null && (abi.equals("armeabi-v7a")
                || abi.equals("arm64-v8a")
                || abi.equals("x86")
                || abi.equals("x86_64")
        )) {
            return abi;
        }
        return "arm64-v8a";
    }

    @Override
    public void reportProgress(int sdkState, long percent) {
        SudDownloader.Holder.INSTANCE.setProgress(percent);
    }

    @Override
    public void isCoreInstalled(int sdkv, String version, InstalledCallback installedCallback) {
        // With a null callback nothing is read or reported.
        if (installedCallback != null) {
            String json = store.preferences.getString("sudrt_game_core_info", ""); // 从本地读取
            CoreInfo gameCoreInfo;
            // A missing, empty or unparsable record counts as not installed.
            if (json != null && !json.isEmpty()) {
                try {
                    JSONObject object = new JSONObject(json);
                    gameCoreInfo = new CoreInfo();
                    gameCoreInfo.version = object.getString("version");
                    gameCoreInfo.url = object.getString("url");
                    gameCoreInfo.fileNameMd5 = object.getString("fNameMd5");
                    gameCoreInfo.totalSize = object.getInt("fTotalSize");
                    gameCoreInfo.sudDexJarSize = object.getInt("fTotalSizeSudDexJar");
                    gameCoreInfo.libSudSoSize = object.getInt("fTotalSizeLibSudSo");
                } catch (JSONException e) {
                    gameCoreInfo = null;
                }
            } else {
                gameCoreInfo = null;
            }
            if (gameCoreInfo != null) {
                LogUtil.debug(TAG, "isCoreInstalled gameCoreInfo != null");
                PackageRequest sudDTO = new PackageRequest();
                sudDTO.type = PackageTaskType.LoadMGPackageCore;
                // The caller's version goes into baseDir, while version holds the installed core's
                // version from the stored record.
                sudDTO.baseDir = version;
                sudDTO.version = gameCoreInfo.version;
                sudDTO.coreDir = coreDir;
                sudDTO.dexName = "sud-dex.jar";
                sudDTO.dexSize = gameCoreInfo.sudDexJarSize;
                sudDTO.libName = "libsud.so";
                sudDTO.libSize = gameCoreInfo.libSudSoSize;
                // The record alone does not decide: only a true from loadPackage, given the
                // expected file names and sizes, reports the core as installed.
                if (SudDownloader.Holder.INSTANCE.loadPackage(sudDTO)) {
                    //存在
                    installedCallback.onResult(true, getAbi(), coreDir);
                    return;
                }
            }
            // Reached when the record is absent or loadPackage refuses it; abi and coreDir are
            // still supplied.
            installedCallback.onResult(false, getAbi(), coreDir);
        }
    }

    @Override
    public void installCore(int sdkState, String version, @NonNull InstallListener installListener) {
        // installListener must be a ResourceLoader.Listener, otherwise this cast throws
        // ClassCastException.
        ResourceLoader.Listener listener = (ResourceLoader.Listener) installListener;
        LogUtil.info(ResourceLoader.TAG, "core install progress: " + 100.0F); // 上报进度
        listener.onLoaded(version); // 回调版本
    }

    @Override
    public long downloadCore(int sdkState, PackageTaskType packageType, String version, String url, String coreVersion, String md5, String name, @NonNull DownloadCallback downloadCallback) {
        // The archive is named after the MD5 of its URL, so the same URL always maps to the same
        // cached file name.
        String fileNameMd5 = SudUtils.md5(url) + ".zip";
        CoreInfo coreInfo = new CoreInfo();
        coreInfo.version = coreVersion;
        coreInfo.fileNameMd5 = fileNameMd5;
        coreInfo.md5 = md5;

        // Both directories are created before the downloader writes into cacheDir and the copy
        // writes into coreDir.
        Threads.ensureDir(coreDir);
        Threads.ensureDir(cacheDir);

        PackageTask sudDTO = new PackageTask();
        sudDTO.type = packageType;
        sudDTO.url = url;
        sudDTO.name = name;
        sudDTO.coreInfo = coreInfo;
        // Returns the downloader's value for the task; each listener event that reaches
        // downloadCallback is first posted to the main thread.
        return SudDownloader.Holder.INSTANCE.download(sudDTO, cacheDir, fileNameMd5, new SudDownloader.TaskListener() {
            @Override
            public void onStart() {
                Threads.runOnMain(() -> {
                    LogUtil.debug(TAG, "onDownloadStart");
                    downloadCallback.onStart();
                });
            }

            @Override
            public void onStatus(long state, long progress, PkgDownloadStatus status) {
            }

            @Override
            public void onInfo(long fileSize) {
                Threads.runOnMain(() -> {
                    LogUtil.debug(TAG, "onDownloadInfo totalSize=" + fileSize);
                });
            }

            @Override
            public PackageTaskType getType() {
                return packageType;
            }

            @Override
            public void onProgress(long now, long total) {
                Threads.runOnMain(() -> downloadCallback.onProgress(now, total));
            }

            @Override
            public void onError(int error, Throwable throwable) {
                Threads.runOnMain(() -> downloadCallback.onFailure(error, throwable));
            }

            @Override
            public void onSuccess(String cacheFile, long fileSize, Object data) {
                Threads.runOnMain(() -> {
                    // Checks run in order: missing result, failed unzip (which includes an MD5
                    // mismatch), failed copy; the first one hit reports -1 through onError and
                    // stops.
                    if (!(data instanceof CopyResult)) {
                        // Calls this listener's own onError, which posts onFailure to the main
                        // thread again rather than calling it directly.
                        onError(-1, new Throwable("core info empty"));
                        LogUtil.debug(TAG, "onDownloadSuccess core info empty");
                        return;
                    }

                    CopyResult copyResult = (CopyResult) data;
                    if (!copyResult.unzipped) {
                        onError(-1, new Throwable("unzip fail"));
                        LogUtil.debug(TAG, "onDownloadSuccess unzip fail");
                        return;
                    }
                    if (!copyResult.copied) {
                        onError(-1, new Throwable("copy runtime fail"));
                        LogUtil.debug(TAG, "onDownloadSuccess copy runtime fail");
                        return;
                    }

                    // Success passes coreDir and the sizes measured after copying.
                    downloadCallback.onSuccess(coreDir, copyResult.dexSize, copyResult.libSize);
                    LogUtil.debug(TAG, "onDownloadSuccess success");
                });
            }
        }, fileListener);
    }

    /**
     * Returns false as soon as a copy fails; the library is copied before the jar, so a failed
     * library copy leaves the jar untouched. E.g. abi arm64-v8a copies srcDir/arm64-v8a/libsud.so
     * and srcDir/sud-dex.jar into dstDir.
     */
    public static boolean copyRuntimeFiles(CoreInstallerImpl installer, String abi, final String srcDir, final String dstDir) {
        final String srcPath = srcDir + "/";
        final String dstPath = dstDir + "/";
        // 先复制 libsud.so
        String libsudso = srcPath + abi + "/libsud.so";
        String libsudso2 = dstPath + "libsud.so";
        File file = new File(libsudso2);
        // Deletes an existing copy before writing the new library.
        if (file.exists()) {
            file.delete();
        }
        if (!Threads.copyFile(libsudso, libsudso2)) {
            return false;
        }
        // 后复制 sud-dex.jar
        String sudDex = srcPath + "sud-dex.jar";
        String sudDex2 = dstPath + "sud-dex.jar";
        file = new File(sudDex2);
        // Same replacement step for the jar, reached only after the library copy succeeded.
        if (file.exists()) {
            file.delete();
        }
        return Threads.copyFile(sudDex, sudDex2);
    }
}
