// Stand-in for AndroidVideoCache (com.danikula.videocache), written from the project's calls.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    /** Reports how much of the url's file is cached so far, in percent. */
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
