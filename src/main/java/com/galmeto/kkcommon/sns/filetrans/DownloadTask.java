/*
 * Carries one download's source URL, target path, cancel flag, tag and context for
 * DownloadManager, which reads them through the getters; the constructor sets the URL and path and
 * clears the cancel flag.
 */
package com.galmeto.kkcommon.sns.filetrans;

import android.content.Context;

@Deprecated
public class DownloadTask {
    private String downloadUrl = "";
    private String downloadPath = "";
    private boolean cancelled;
    private Object tag;
    private Context context;

    public DownloadTask(String downloadUrl, String downloadPath) {
        this.downloadUrl = downloadUrl;
        this.downloadPath = downloadPath;
        this.cancelled = false;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Two tasks match when this one's URL is non-null and equal to the other's and this one is not
     * cancelled; the path is ignored, so tasks with the same URL and different paths count as the
     * same.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof DownloadTask)
            if ((this.downloadUrl != null)
                    && (this.downloadUrl.equals(((DownloadTask) o)
                    .getDownloadUrl())) && (!this.cancelled))
                return true;
        return false;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public String getDownloadPath() {
        return this.downloadPath;
    }

    public Object getTag() {
        return tag;
    }

    public boolean isCancelled() {
        return cancelled;
    }

}
