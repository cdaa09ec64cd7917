// Stand-in for the missing push engine library (camera, encoder, RTC device layer): keeps its settings, does no device work.
package com.galmeto.engine.push;

import android.content.Context;

import com.galmeto.engine.kklivepush.KKLiveEngine;
import com.galmeto.engine.kklivepush.KKPreviewConfig;

/**
 * The engine's own RTMP push engine. Like its base it has no camera or encoder here; only the PCM
 * resampling is real.
 */
public class KKEngine_Push extends KKLiveEngine {

    public KKEngine_Push(Context context, KKPreviewConfig config) {
        super(context, config);
    }

    /**
     * Resamples 16-bit little-endian PCM from inRate to outRate by averaging the input samples
     * that fall into each output sample.
     *
     * @param in             input PCM
     * @param inLength       number of valid bytes in in
     * @param out            output buffer; no more than its length is written
     * @param inRate         input sample rate
     * @param outRate        output sample rate
     * @param channels       channel count of the input (1 or more); values below 1 count as 1
     * @param bytesPerFrame  bytes of one input frame (all channels), at least 2 * channels
     * @param toMono         true mixes the channels down to one; false keeps the first channel only
     * @return number of bytes written to out
     */
    public static int Resample(byte[] in, int inLength, byte[] out, int inRate, int outRate,
                               int channels, int bytesPerFrame, boolean toMono) {
        if (in == null || out == null || inLength <= 0 || inRate <= 0 || outRate <= 0) {
            return 0;
        }
        int ch = Math.max(1, Math.min(channels, bytesPerFrame / 2));
        int frameBytes = Math.max(bytesPerFrame, ch * 2);
        int inFrames = Math.min(inLength, in.length) / frameBytes;
        int outFrames = (int) ((long) inFrames * outRate / inRate);
        outFrames = Math.min(outFrames, out.length / 2);
        for (int i = 0; i < outFrames; i++) {
            int start = (int) ((long) i * inRate / outRate);
            int end = Math.max(start + 1, Math.min(inFrames, (int) ((long) (i + 1) * inRate / outRate)));
            long sum = 0;
            int count = 0;
            for (int f = start; f < end; f++) {
                int base = f * frameBytes;
                int used = toMono ? ch : 1;
                for (int c = 0; c < used; c++) {
                    int pos = base + c * 2;
                    sum += (short) ((in[pos] & 0xff) | (in[pos + 1] << 8));
                    count++;
                }
            }
            short sample = (short) (count == 0 ? 0 : sum / count);
            out[i * 2] = (byte) (sample & 0xff);
            out[i * 2 + 1] = (byte) ((sample >> 8) & 0xff);
        }
        return outFrames * 2;
    }
}
