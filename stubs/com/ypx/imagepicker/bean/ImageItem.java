// Stand-in for YImagePicker (com.ypx.imagepicker), written from the project's calls; the
// few members that it still calls by renamed names are marked with the role each plays here.
package com.ypx.imagepicker.bean;

import android.net.Uri;

import java.io.Serializable;

/** One picked image or video. */
public class ImageItem implements Serializable {
    /** File path of the item, when it has one (otherwise its content uri as text). */
    public String path;
    public String mimeType;
    public long duration;
    private transient Uri uri;
    private String cropUrl;

    public ImageItem() {
    }

    public ImageItem(Uri uri, String path, String mimeType) {
        this.uri = uri;
        this.path = path;
        this.mimeType = mimeType;
    }

    /** Content uri of the item, or null when it is only a file. */
    public Uri getUri() {
        return uri;
    }

    /** Path of the cropped image (null when not cropped). */
    public String getCropUrl() {
        return cropUrl;
    }

    public void setCropUrl(String cropUrl) {
        this.cropUrl = cropUrl;
    }

    /** The item's path: the cropped file when cropped, else its file path or uri. */
    public String Oo0() {
        if (cropUrl != null) {
            return cropUrl;
        }
        if (path != null) {
            return path;
        }
        return uri == null ? null : uri.toString();
    }
}
