// Stand-in for the missing push engine library (camera, encoder, RTC device layer): keeps its settings, does no device work.
package com.galmeto.urtcsdkapi;

import java.util.ArrayList;
import java.util.List;

/**
 * Mixed-stream RTMP forwarding of the URTC engine: the output picture and the streams placed in it.
 */
public class RTMPConfig {

    /**
     * Output of the mix: target URL, picture size, encoder settings and the streams laid out in it.
     */
    public static class Config {
        private String url;
        private int width;
        private int height;
        private int videoBitrate;
        private int videoFrameRate;
        private int audioBitrate;
        private final List<Stream> streams = new ArrayList<>();

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getVideoBitrate() {
            return videoBitrate;
        }

        public void setVideoBitrate(int videoBitrate) {
            this.videoBitrate = videoBitrate;
        }

        public int getVideoFrameRate() {
            return videoFrameRate;
        }

        public void setVideoFrameRate(int videoFrameRate) {
            this.videoFrameRate = videoFrameRate;
        }

        public int getAudioBitrate() {
            return audioBitrate;
        }

        public void setAudioBitrate(int audioBitrate) {
            this.audioBitrate = audioBitrate;
        }

        public List<Stream> getStreams() {
            return streams;
        }

        public void addStream(Stream stream) {
            streams.add(stream);
        }
    }

    /**
     * One user's stream in the mix: its place, size, render mode and stacking order.
     */
    public static class Stream {
        private int uid;
        private int x;
        private int y;
        private int width;
        private int height;
        private int renderMode;
        private int zOrder;

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getRenderMode() {
            return renderMode;
        }

        public void setRenderMode(int renderMode) {
            this.renderMode = renderMode;
        }

        public int getZOrder() {
            return zOrder;
        }

        public void setZOrder(int zOrder) {
            this.zOrder = zOrder;
        }
    }
}
