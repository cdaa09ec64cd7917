package com.galmeto.kkpush.push;

import com.tencent.aai.audio.data.PcmAudioDataSource;

/**
 * Feeds speech recognition with the audio the push engine captures: starting turns on the
 * recording of AudioDataPool (16 kHz PCM), reading takes its segments in order.
 */
public class KKAudioRecordDataSource implements PcmAudioDataSource {

    @Override
    public void start() {
        AudioDataPool.reset();
        AudioDataPool.start();
    }

    /**
     * Reads the next segment of the pool; 0 when none is ready yet.
     */
    @Override
    public int read(short[] audioPcmData, int length) {
        return AudioDataPool.readData(audioPcmData);
    }

    @Override
    public void stop() {
        AudioDataPool.reset();
    }
}
