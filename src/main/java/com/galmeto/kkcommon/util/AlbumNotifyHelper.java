package com.galmeto.kkcommon.util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Lets the gallery pick up a file saved outside it.
 */
public class AlbumNotifyHelper {

    public static void notifyScanFile(Context context, String filePath) {
        if (context == null || filePath == null) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{filePath}, null, null);
    }
}
