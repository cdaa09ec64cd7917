package app.sud.download.task;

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
}
