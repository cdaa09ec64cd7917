// Stand-in for the missing push engine library (camera, encoder, RTC device layer): keeps its settings, does no device work.
package com.galmeto.engine.push.listener;

/**
 * Receives the audio frames of the engine.
 */
public interface AudioInterface {
    void onAudioFrame(byte[] data, int length);
}
