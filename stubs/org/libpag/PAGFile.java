/*
 * Stand-in for the PAG animation library (see PAGImage.java): a PAG file is read as bytes and
 * its image replacements are kept; nothing is decoded or rendered.
 */
package org.libpag;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PAGFile {

    final String path;
    final Map<Integer, PAGImage> images = new HashMap<>();

    private PAGFile(String path) {
        this.path = path;
    }

    /** The file from the assets, or null when there is no such asset (as the library answers). */
    public static PAGFile Load(AssetManager manager, String fileName) {
        try (InputStream in = manager.open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.size() == 0 ? null : new PAGFile("assets://" + fileName);
        } catch (IOException e) {
            return null;
        }
    }

    public void replaceImage(int editableImageIndex, PAGImage image) {
        images.put(editableImageIndex, image);
    }
}
