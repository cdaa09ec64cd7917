/*
 * Collects recorded PCM bytes as 16-bit samples in fixed-size chunks and queues them for a reader,
 * all through shared static state. addData stores nothing until start sets recording; readData
 * takes the oldest queued chunk, and reset stops recording and discards everything.
 */
package com.galmeto.kkpush.push;

import android.util.Log;

import com.tencent.aai.audio.utils.CharUtils;

import java.util.ArrayList;

/**
 * 描述: 音频录制数据缓存池
 */
public class AudioDataPool {

    //是否正在录制，为false时不缓存写入的数据
    public static boolean recording;

    /*音频片段数据池
     * 单片缓存区
     */
    static short[] currentBuffer;
    //缓存片段池
    static ArrayList<short[]> fullBuffers = new ArrayList<>();
    //缓存中每个片段的长度
    static ArrayList<Integer> bufferLengths = new ArrayList<>();
    //缓存池写入offset
    static int writeOffset = 0;
    //单片缓存区容量，单位为1024个采样
    static int bufferCount = 5;

    public static void reset() {
        recording = false;
        fullBuffers.clear();
        bufferLengths.clear();
        writeOffset = 0;
        currentBuffer = null;
    }

    public static void addData(byte[] bytes, int bytesRead) {
        if (recording) {
            if (currentBuffer == null) {
                writeOffset = 0;
                currentBuffer = new short[bufferCount * 1024];
            }

            short[] audioPcmData = CharUtils.byteArray2ShortArray(bytes, bytesRead);
            System.arraycopy(audioPcmData, 0, currentBuffer, writeOffset, bytesRead / 2);
            writeOffset += bytesRead / 2;

            // Queues the chunk at 4096 of its 5120 slots, leaving 1024 slots free for the write
            // that crosses the limit; for example, four 2048-byte reads add 4 × 1024 samples and
            // queue it.
            if (writeOffset >= (bufferCount - 1) * 1024) {
                fullBuffers.add(currentBuffer);
                bufferLengths.add(writeOffset);
                writeOffset = 0;
                currentBuffer = new short[bufferCount * 1024];
            }
        }
    }

    //返回读取的采样数
    public static int readData(short[] audioPcmData) {
        int len = 0;
        try {
            if (fullBuffers.size() == 0) {
                return 0;
            }
            short[] temp = fullBuffers.remove(0);
            // Chunks and their lengths are added and removed together, so the two lists stay
            // index-aligned.
            len = bufferLengths.remove(0);
            Log.v("AudioDataPool", "DataPool---audioPcmData.length = " + audioPcmData.length);
            System.arraycopy(temp, 0, audioPcmData, 0, len);
            return len;
        } catch (Exception e) {
            return 0;
        }
    }

    public static void start() {
        recording = true;
    }


}
