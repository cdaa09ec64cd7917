// Stand-in for the Tencent Cloud real-time speech recognition SDK (com.tencent.aai), written from the project's calls.
package com.tencent.aai.audio.data;

import com.tencent.aai.exception.ClientException;

/** Source of 16-bit PCM audio for a recognition request. */
public interface PcmAudioDataSource {
    void start() throws ClientException;

    /** Reads up to length samples into audioPcmData; returns the count read, or -1 at the end. */
    int read(short[] audioPcmData, int length);

    void stop();
}
