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

    /** A game package: its folder, file name and expected size; mode 5 is an unpacked .aupk. */
    public String dir;
    public String fileName;
    public long totalSize = 0;
    public int mode = 0;

    /** The runtime core: its folder and its dex and library files with their expected sizes. */
    public String baseDir;
    public String coreDir;
    public String dexName;
    public long dexSize = 0;
    public String libName;
    public long libSize = 0;
}
