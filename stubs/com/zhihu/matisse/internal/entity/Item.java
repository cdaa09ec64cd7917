// Stand-in for Matisse (com.zhihu.matisse), written from the project's calls.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

/** A picked media item. */
public class Item {
    public final String mimeType;
    public final long size;
    private final Uri uri;

    public Item(Uri uri, String mimeType, long size) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.size = size;
    }

    public Uri getContentUri() {
        return uri;
    }
}
