package app.sud.download.task;

import app.sud.runtime.download.DownloadProgress;
import app.sud.sdk.runtime.core.engine.installer.impl.remote.CoreInfo;

/**
 * PackageTask - 包加载任务
 */
public class PackageTask {
    /**
     * Picks the loader in DownloaderImpl.load: 1 goes to rpk, 5 to aupk, others return 0.
     */
    public int channel;
    public PackageTaskType type;
    public String version;
    public String name;
    public String path;
    public long size = 0;
    public Object tag;

    /** Where the package is downloaded from. */
    public String url;
    /** A game package: its game, its package name and the record kept for it in the store. */
    public long gameId;
    public String packageName;
    public DownloadProgress progress;
    /** The runtime core: the record kept for it. */
    public CoreInfo coreInfo;
}
