package lib.download.core;

import java.io.File;

/**
 * One download as its listener sees it: the address fetched, the file written and the thread the
 * transfer runs on.
 */
public class SudThreadHelper {
    public final String url;
    public final File file;
    public final Thread thread;

    public SudThreadHelper(String url, File file, Thread thread) {
        this.url = url;
        this.file = file;
        this.thread = thread;
    }
}
