// Stand-in for the missing push engine library (camera, encoder, RTC device layer): keeps its settings, does no device work.
package com.galmeto.urtcsdkapi;

/**
 * Video statistics of one stream of the URTC engine.
 */
public class StreamVideoStats {
    public int width;
    public int height;
    public int frameRate;
    public int bitrate;
    public int lostRate;
    public int delay;
}
