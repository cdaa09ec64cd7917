package com.galmeto.meshow.room.chat;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.util.Util;

import java.io.File;

/**
 * Extracts into a "_temp" folder and only then renames it to folderName, so the final name only
 * appears after a successful unzip.
 */
class GiftComboData$1 implements Callback1<String>  {
    Callback1 callback;
    String basePath;
    String doneFileName;
    File folder;
    String folderName;

    @Override
    public void invoke(String path) {
        String s2 = folderName + "_temp";
        if (Util.unzip(basePath, doneFileName,s2)) {
            s2 = basePath + folderName + "_temp";
            File file = new File(s2);
            boolean utilDone = file.exists();
            if (utilDone) {
                file.renameTo(new File(basePath + folderName));
                //重命名如果失败，还需要再删一次
                if (file.exists()) {
                    Util.deleteFile(file);
                }
                // The archive is deleted once its contents are in place.
                File file1 = new File(basePath + doneFileName);
                if (file1.exists())
                    Util.deleteFile(file1);
                //callback
                File[] files = folder.listFiles();
                int i = files == null ? 0 : files.length;
                // Frames are assumed to be named 1.png…n.png, where n is the number of entries in
                // folder. For example, 3 entries give .../1.png, .../2.png, .../3.png.
                if (i > 0) {
                    String[] paths1 = new String[i];
                    for (int j = 0; j < i; j++) {
                        String s = basePath + folderName + "/" + (j + 1) + ".png";
                        paths1[j] = s;
                    }
                    if (callback != null) {
                        callback.invoke(paths1);
                    }
                }
            }
        }
    }
}
