// Stand-in for Matisse (com.zhihu.matisse), written from the project's calls.
package com.zhihu.matisse.internal.entity;

/** Where camera captures go: a FileProvider authority and a directory under Pictures. */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
