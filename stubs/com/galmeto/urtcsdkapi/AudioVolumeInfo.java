// Stand-in for the missing push engine library (camera, encoder, RTC device layer): keeps its settings, does no device work.
package com.galmeto.urtcsdkapi;

/**
 * Volume of one speaker in a volume indication of the URTC engine.
 */
public class AudioVolumeInfo {
    private int uid;
    private int volume;

    public AudioVolumeInfo() {
    }

    public AudioVolumeInfo(int uid, int volume) {
        this.uid = uid;
        this.volume = volume;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
