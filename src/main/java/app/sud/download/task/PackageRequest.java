package app.sud.download.task;

public class PackageRequest {
    public PackageTaskType type;
    public String url;
    public String md5;
    public String path;
    public String name;
    public String version;

    /**
     * Offset and size are long, so values beyond int range fit.
     */
    public long offset = 0;
    public long size = 0;

    public int priority = 1;
}
