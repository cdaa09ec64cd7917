/*
 * Declares the contract for downloading a core package, checking whether it is installed,
 * reporting progress and finishing its installation, with callbacks for each outcome.
 */
package app.sud.sdk.runtime.core.engine.installer;

import androidx.annotation.NonNull;

import app.sud.download.task.PackageTaskType;

public interface CoreInstaller {

    /**
     * Downloads the core package and reports the result to the callback.
     */
    long downloadCore(int sdkState, PackageTaskType packageType, String version, String url, String coreVersion, String md5, String name, @NonNull DownloadCallback downloadCallback);
    /**
     * Receives download events; onSuccess gives the directory holding the installed core plus the
     * sizes of its dex and native library files.
     */
    interface DownloadCallback {
        void onStart();

        void onProgress(long now, long total);

        void onFailure(int type, Throwable error);

        void onSuccess(String path, long dexSize, long libSize);
    }

    /**
     * Checks whether the core is installed.
     */
    void isCoreInstalled(int sdkv, String version, InstalledCallback installedCallback);

    /**
     * onResult also carries the ABI in use and the core directory, even when installed is false.
     */
    interface InstalledCallback {
        void onResult(boolean installed, String abi, String coreDir);

        void onError(Throwable error);
    }

    void reportProgress(int sdkState, long percent);

    /**
     * core install
     */
    void installCore(int sdkState, String version2, @NonNull InstallListener installListener);
    /**
     * Has no methods, but CoreInstallerImpl casts it to ResourceLoader.Listener, so callers of
     * that implementation must pass one.
     */
    interface InstallListener {

    }
}
