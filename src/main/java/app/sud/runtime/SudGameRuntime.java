/*
 * Process-wide entry point for package loading. init creates one instance, whose constructor
 * builds a single PackageStore and shares it between a DownloaderImpl for main loads and a
 * CoreInstallerImpl for preloads. getInstance must be called after init, or it throws.
 * getUrlForAbi is a static helper that picks a download URL from a PlatformUrls by ABI name.
 */
package app.sud.runtime;

import android.content.Context;

import androidx.annotation.NonNull;

import app.sud.config.model.PackageConfig;
import app.sud.sdk.runtime.core.engine.installer.CoreInstaller;
import app.sud.sdk.runtime.core.engine.installer.impl.remote.CoreInstallerImpl;
import app.sud.runtime.download.DownloaderApi;
import app.sud.runtime.download.impl.DownloaderImpl;
import app.sud.runtime.store.PackageStore;

/**
 * SudGameRuntime - 包加载器
 */
public class SudGameRuntime {

    public final DownloaderImpl mainDownloader;
    public final CoreInstallerImpl preloadDownloader;

    public static SudGameRuntime instance;

    public SudGameRuntime(Context context) {
        // Both downloaders share this one store, so they see the same package records.
        PackageStore store = new PackageStore(context);
        this.mainDownloader = new DownloaderImpl(context, store);
        this.preloadDownloader = new CoreInstallerImpl(context, store);
    }


    /**
     * 获取指定ABI对应的URL，未匹配时使用arm64
     */
    public static String getUrlForAbi(@NonNull PackageConfig.PlatformUrls platform, @NonNull String abi) {
        String result;
        if (abi.equals("armeabi-v7a")) {
            result = platform.armeabiV7a;
        } else if (abi.equals("arm64-v8a")) {
            result = platform.arm64;
        } else if (abi.equals("x86")) {
            result = platform.x86;
        } else if (abi.equals("x86_64")) {
            result = platform.x86_64;
        } else {
            // Unknown ABIs fall back to arm64; for example, "armeabi" returns platform.arm64.
            result = platform.arm64;
        }

        // A missing URL yields an empty string, never null.
        if (result == null) {
            result = "";
        }
        return result;
    }

    public static void init(Context context) {
        // Later calls are ignored, so the context from the first call is the one kept.
        if (instance == null) {
            instance = new SudGameRuntime(context);
        }
    }

    public static SudGameRuntime getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SudGameRuntime hasn't been initialized");
        }
        return instance;
    }

    public CoreInstaller getPreloadDownloader() {
        return preloadDownloader;
    }

    public DownloaderApi getMainDownloader() {
        return mainDownloader;
    }
}
