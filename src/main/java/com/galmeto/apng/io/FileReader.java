/*
 * Reads a file through a StreamReader and rewinds by reopening it.
 */
package com.galmeto.apng.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileReader extends FilterReader {

    private final File file;

    public FileReader(File file) throws IOException {
        super(new StreamReader(new FileInputStream(file)));
        this.file = file;
    }

    @Override
    public void reset() throws IOException {
        // The new StreamReader starts both reading and getPosition from byte 0 again.
        delegate.close();
        delegate = new StreamReader(new FileInputStream(file));
    }
}
