/*
 * Serializable list of video entries, each with a video URL, a file URL and a file name. videoUrl
 * is the only field with a setter, so callers can replace it after the entry is built, and the
 * getters return the fields unchanged.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.List;

public class VideoInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<VideoInfoListBean> videoInfoList;

    public List<VideoInfoListBean> getVideoInfoList() {
        return videoInfoList;
    }

    /**
     * VideoInfoListBean declares no serialVersionUID, so the JVM derives one from its members, and
     * any change to them breaks reading older copies.
     */
    public static class VideoInfoListBean implements Serializable {

        public String videoUrl;
        public String fileUrl;
        public String fileName;

        public String getFileUrl() {
            return fileUrl;
        }

        public String getFileName() {
            return fileName;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }
}
