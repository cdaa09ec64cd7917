package com.galmeto.kkcommon.struct;

import android.text.TextUtils;
import java.io.Serializable;

public class BackgroundInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int roomSource;
    public int id;
    public String pictureUrl;
    public String videoUrl;
    public String smallPictureUrl;

    /**
     * A background with a video address is a video background, whatever picture it also has.
     */
    public boolean isVideo() {
        return !TextUtils.isEmpty(videoUrl);
    }

    /**
     * A picture background has a picture address and no video address.
     */
    public boolean isPic() {
        return !isVideo() && !TextUtils.isEmpty(pictureUrl);
    }
}
