// Stand-in for the missing push engine library (camera, encoder, RTC device layer): keeps its settings, does no device work.
package com.galmeto.engine.push.listener;

/**
 * Receives the PCM data captured by the engine.
 */
public interface AudioDataCallbackInterface {
    void audioDataCallback(byte[] data, int length);
}
