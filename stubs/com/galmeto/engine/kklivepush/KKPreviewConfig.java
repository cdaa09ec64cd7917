// Stand-in for the missing push engine library (camera, encoder, RTC device layer): keeps its settings, does no device work.
package com.galmeto.engine.kklivepush;

/**
 * Camera preview settings of the engine and the paths of the beauty models and licence.
 */
public class KKPreviewConfig {
    private int previewWidth;
    private int previewHeight;
    private int previewFps;
    private String videoModelPath;
    private String licensePath;
    private String[] subModelsPath;

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewFps(int previewFps) {
        this.previewFps = previewFps;
    }

    public int getPreviewFps() {
        return previewFps;
    }

    public void setVideoModelPath(String videoModelPath) {
        this.videoModelPath = videoModelPath;
    }

    public String getVideoModelPath() {
        return videoModelPath;
    }

    public void setLicensePath(String licensePath) {
        this.licensePath = licensePath;
    }

    public String getLicensePath() {
        return licensePath;
    }

    public void setSubModelsPath(String[] subModelsPath) {
        this.subModelsPath = subModelsPath;
    }

    public String[] getSubModelsPath() {
        return subModelsPath;
    }
}
