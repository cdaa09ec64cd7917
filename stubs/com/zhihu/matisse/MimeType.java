// Stand-in for Matisse (com.zhihu.matisse), written from the project's calls.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * Lists eight types, fewer than Matisse's enum, which also has MPEG, QuickTime, MKV and AVI.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/bmp"),
    WEBP("image/webp"),
    MP4("video/mp4"),
    THREEGPP("video/3gpp"),
    WEBM("video/webm");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    @Override
    public String toString() {
        return mimeTypeName;
    }

    /** All image types. */
    public static Set<MimeType> ofImage() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }

    static MimeType of(String mime) {
        if (mime != null) {
            for (MimeType t : values()) {
                if (t.mimeTypeName.equalsIgnoreCase(mime)) {
                    return t;
                }
            }
        }
        return null;
    }
}
