/*
 * Serializable photo record with public id and URL fields, compared by photo URL and id and copied
 * through a copy constructor.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class PhotoNode implements Serializable {

    private static final long serialVersionUID = 1L;
    public int photoId;
    public String thumbUrl;
    public String largeUrl;
    public String photoUrl;

    public PhotoNode() {

    }

    @Override
    public boolean equals(Object o) {
        // Equal only when the other node's photoUrl is non-null and matches and the ids match, so
        // a node whose photoUrl is null equals nothing, including itself.
        if (o instanceof PhotoNode) {
            PhotoNode temp = (PhotoNode) o;
            if (temp.photoUrl != null && temp.photoUrl.equals(photoUrl) && temp.photoId == photoId) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "[thumbUrl=" + thumbUrl + ",photoUrl=" + photoUrl + ",photoId=" + photoId + "]";
    }

    public PhotoNode(PhotoNode pn) {
        // Copies thumbUrl, photoUrl and photoId but not largeUrl; a null source leaves every field
        // at its default.
        if (pn != null) {
            thumbUrl = pn.thumbUrl;
            photoUrl = pn.photoUrl;
            photoId = pn.photoId;
        }
    }
}
