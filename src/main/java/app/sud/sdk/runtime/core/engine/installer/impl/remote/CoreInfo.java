/*
 * Mutable record of a core package's identity, source and file sizes, carried through download and
 * saved as JSON.
 */
package app.sud.sdk.runtime.core.engine.installer.impl.remote;

public class CoreInfo {
    public String version = "";
    public String url = "";
    public String fileNameMd5 = "";
    public String md5 = "";
    public long totalSize = 0L;
    public long sudDexJarSize = 0L;
    public long libSudSoSize = 0L;
}
