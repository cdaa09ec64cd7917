// Stand-in for the missing push engine library (camera, encoder, RTC device layer): keeps its settings, does no device work.
package com.galmeto.engine.agora;

import com.galmeto.engine.kklivepush.KKPushConfig;

/**
 * Push settings for the Agora engine: the channel to join and the Agora-specific audio and video
 * profile.
 */
public class AgoraEngineConfig extends KKPushConfig {
    private int clientRole;
    private int videoWidth_Agora;
    private int videoHeight_Agora;
    private int videoBitRate_Agora;
    private int videoFrameRate_Agora;
    private boolean audioAec;
    private int audioprofile_Agora;
    private int audioscenario_Agora;
    private int videoProfile;
    private String permissionKey;
    private boolean wapWidthAndHeight;

    public void setClientRole(int clientRole) {
        this.clientRole = clientRole;
    }

    public int getClientRole() {
        return clientRole;
    }

    public void setVideoWidth_Agora(int width) {
        this.videoWidth_Agora = width;
    }

    public int getVideoWidth_Agora() {
        return videoWidth_Agora;
    }

    public void setVideoHeight_Agora(int height) {
        this.videoHeight_Agora = height;
    }

    public int getVideoHeight_Agora() {
        return videoHeight_Agora;
    }

    public void setVideoBitRate_Agora(int bitRate) {
        this.videoBitRate_Agora = bitRate;
    }

    public int getVideoBitRate_Agora() {
        return videoBitRate_Agora;
    }

    public void setVideoFrameRate_Agora(int frameRate) {
        this.videoFrameRate_Agora = frameRate;
    }

    public int getVideoFrameRate_Agora() {
        return videoFrameRate_Agora;
    }

    public void setAudioAec(boolean audioAec) {
        this.audioAec = audioAec;
    }

    public boolean isAudioAec() {
        return audioAec;
    }

    public void setAudioprofile_Agora(int profile) {
        this.audioprofile_Agora = profile;
    }

    public int getAudioprofile_Agora() {
        return audioprofile_Agora;
    }

    public void setAudioscenario_Agora(int scenario) {
        this.audioscenario_Agora = scenario;
    }

    public int getAudioscenario_Agora() {
        return audioscenario_Agora;
    }

    public void setVideoProfile(int videoProfile) {
        this.videoProfile = videoProfile;
    }

    public int getVideoProfile() {
        return videoProfile;
    }

    public void setPermissionKey(String permissionKey) {
        this.permissionKey = permissionKey;
    }

    public String getPermissionKey() {
        return permissionKey;
    }

    public void setWapWidthAndHeight(boolean wap) {
        this.wapWidthAndHeight = wap;
    }

    public boolean isWapWidthAndHeight() {
        return wapWidthAndHeight;
    }
}
