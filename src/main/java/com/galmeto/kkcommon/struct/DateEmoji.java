/*
 * Builds local paths for one emoji's files under the emoji directory, keyed by `resourceId` rather
 * than the hash. For example, id 42 gives "<dir>42/animation.png", and result 3 gives
 * "<dir>42/result/3.png". These paths stay the same when `updateTime` changes, unlike the
 * inherited zip name.
 */
package com.galmeto.kkcommon.struct;

import com.galmeto.kkcommon.util.DownloadAndZipManager;

public class DateEmoji extends DateDownloadInfo {

    public String previewUrl;
    public String emojiName;

    public int resultCount = 0;

    public String getAnimationPath() {
        StringBuffer sb = new StringBuffer();
        return sb.append(DownloadAndZipManager.getInstance().getEmojiDir()).append(resourceId + "/animation").append(".png").toString().trim();
    }

    public String getResultPath(int image) {
        StringBuffer sb = new StringBuffer();
        return sb.append(DownloadAndZipManager.getInstance().getEmojiDir()).append(resourceId + "/result/").append(image + "").append(".png").toString().trim();
    }

    /**
     * Same folder as the `getResultPath` files, ending with "/".
     */
    public String getResultDir() {
        StringBuffer sb = new StringBuffer();
        return sb.append(DownloadAndZipManager.getInstance().getEmojiDir()).append(resourceId + "/result/").toString().trim();
    }
}
