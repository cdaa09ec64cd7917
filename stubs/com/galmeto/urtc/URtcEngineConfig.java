// Stand-in for the missing push engine library (camera, encoder, RTC device layer): keeps its settings, does no device work.
package com.galmeto.urtc;

import com.galmeto.engine.kklivepush.KKPushConfig;

/**
 * Push settings for the URTC engine: the channel to join, the channel's own video settings and
 * the audio scenario.
 */
public class URtcEngineConfig extends KKPushConfig {
    private int clientRole;
    private int channelVideoWidth;
    private int channelVideoHeight;
    private int channelVideoBitRate;
    private int channelVideoFrameRate;
    private int audioScenario;

    public void setClientRole(int clientRole) {
        this.clientRole = clientRole;
    }

    public int getClientRole() {
        return clientRole;
    }

    public void setChannelVideoWidth(int width) {
        this.channelVideoWidth = width;
    }

    public int getChannelVideoWidth() {
        return channelVideoWidth;
    }

    public void setChannelVideoHeight(int height) {
        this.channelVideoHeight = height;
    }

    public int getChannelVideoHeight() {
        return channelVideoHeight;
    }

    public void setChannelVideoBitRate(int bitRate) {
        this.channelVideoBitRate = bitRate;
    }

    public int getChannelVideoBitRate() {
        return channelVideoBitRate;
    }

    public void setChannelVideoFrameRate(int frameRate) {
        this.channelVideoFrameRate = frameRate;
    }

    public int getChannelVideoFrameRate() {
        return channelVideoFrameRate;
    }

    public void setAudioScenario(int audioScenario) {
        this.audioScenario = audioScenario;
    }

    public int getAudioScenario() {
        return audioScenario;
    }
}
