package com.galmeto.basic.ws.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Keeps the protobuf definitions of the last handshake in the app's files directory, so the next
 * connection can decode before the server sends them again.
 */
public class FileUtil {

    private static final String PROTOS_FILE = "pomelo_protos.json";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private File protosFile;

    /**
     * The saved handshake with the protos, or null when none was saved.
     */
    public String readProtos(Context context) {
        protosFile = new File(context.getFilesDir(), PROTOS_FILE);
        if (!protosFile.isFile()) {
            return null;
        }
        byte[] data = new byte[(int) protosFile.length()];
        try (FileInputStream in = new FileInputStream(protosFile)) {
            int offset = 0;
            while (offset < data.length) {
                int read = in.read(data, offset, data.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
            return new String(data, 0, offset, UTF8);
        } catch (IOException e) {
            Logs.e("FileUtil", "read protos failed: " + e);
            return null;
        }
    }

    /**
     * Saves the handshake with the protos next to the file readProtos looked at.
     */
    public void saveProtos(String protos) {
        if (protosFile == null || protos == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(protosFile)) {
            out.write(protos.getBytes(UTF8));
        } catch (IOException e) {
            Logs.e("FileUtil", "save protos failed: " + e);
        }
    }
}
