/*
 * Extends PhotoImage with cover, hidden, index and description fields. The constructor passes its
 * four arguments straight to the PhotoImage constructor. The extra fields are plain instance
 * fields, so Java serialization writes them with the image.
 */
package com.galmeto.meshow.struct;

import com.galmeto.kkcommon.struct.PhotoImage;

import java.io.Serializable;

public class DynamicImage extends PhotoImage implements Serializable {

    private boolean cover;
    private String description;
    private boolean hidden;
    private int index;

    public DynamicImage(String anchorName, String anchorImg, int param, int anchorRank){
        super(anchorName, anchorImg, param, anchorRank);
    }

    public boolean isCover() {
        return cover;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public String toString() {
        // Joins the inherited thumbUrl, photoId and photoHeight directly after fixed text, with no
        // separators between the parts.
        return "image---->>"+"url="+thumbUrl+"width="+photoId+"height"+photoHeight;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isHidden() {
        return hidden;
    }
}
