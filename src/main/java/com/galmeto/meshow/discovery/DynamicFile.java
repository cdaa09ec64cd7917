package com.galmeto.meshow.discovery;

/**
 * One media file of a post being published: local path, uploaded url, its row id and the row id
 * of the post it belongs to. size is null when it was not measured when the file was queued.
 */
public class DynamicFile {
    public Long id;
    public long did;
    public String path;
    public String url;
    public boolean uploaded;
    public boolean isVideo;
    public Long size;
    public Long time;
}
