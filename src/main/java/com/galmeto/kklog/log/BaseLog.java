/*
 * Sends a message to Android's Log at a numeric level, with printChunked slicing it so that no
 * single Log call receives more than 4000 characters, and logByPriority picking the Log method for
 * each slice.
 */
package com.galmeto.kklog.log;

import android.util.Log;

public class BaseLog {

    // 单条日志过长时按 4000 字符分段输出
    public static void printChunked(int level, String tag, String message) {
        final int MAX_CHUNK_SIZE = 4000;
        int length = message.length();
        // Only whole chunks are counted: 9000 characters gives 2, logged as 0–4000 and 4000–8000,
        // then the last call logs the 1000-character tail. At exactly 8000 characters that last
        // call receives an empty string.
        int chunkCount = length / MAX_CHUNK_SIZE;
        if (chunkCount > 0) {
            int offset = 0;
            for (int i = 0; i < chunkCount; i++) {
                int end = offset + MAX_CHUNK_SIZE;
                logByPriority(level, tag, message.substring(offset, end));
                offset = end;
            }
            logByPriority(level, tag, message.substring(offset, length));
        } else {
            logByPriority(level, tag, message);
        }
    }


    // 1~6 依次对应 v、d、i、w、e、wtf
    private static void  logByPriority(int level, String tag, String msg) {
        // A level outside 1 to 6 matches no case, so the message is dropped with no output and no
        // error.
        switch (level) {
            case 1:
                Log.v(tag, msg);
                break;
            case 2:
                Log.d(tag, msg);
                break;
            case 3:
                Log.i(tag, msg);
                break;
            case 4:
                Log.w(tag, msg);
                break;
            case 5:
                Log.e(tag, msg);
                break;
            case 6:
                Log.wtf(tag, msg);
                break;
        }
    }
}
