/*
 * Serializable pairing of a news item with a media source and a picture, plus a selection flag.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class UserImageNews implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean selected;
    public UserNews news;
    public NewsMediaSource mediaSource;
    public NewsPicInfo picInfo;
}
