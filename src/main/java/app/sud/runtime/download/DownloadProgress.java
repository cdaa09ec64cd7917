package app.sud.runtime.download;

/**
 * DownloadProgress - 详细的下载进度
 */
public class DownloadProgress {
    public long speed = 0;
    public long total = 0;
    public long downloaded = 0;

    /**
     * Strings start empty rather than null, and numbers start at 0.
     */
    public String url = "";
    public String name = "";
    public String path = "";
    public String version = "";

    /** The game the package belongs to, its package name and where it is stored. */
    public long gameId = 0;
    public String packageName = "";
    public String dirName = "";
    public String fileName = "";
    public long totalSize = 0;
    /** When the package was last downloaded or found installed (ms since epoch). */
    public long lastUsedTime = 0;
}
