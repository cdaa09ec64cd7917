package com.galmeto.apng.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Content reader for APNG decoding.
 */
public interface Reader {
    /**
     * Returns the number of bytes consumed so far.
     */
    int getPosition();

    int available() throws IOException;

    void close() throws IOException;

    /**
     * In StreamReader this consumes the byte and advances getPosition by one.
     */
    byte peek() throws IOException;

    int read(byte[] b, int off, int len) throws IOException;

    /**
     * StreamReader sets the position back to 0; FileReader reopens the file.
     */
    void reset() throws IOException;

    long skip(long n) throws IOException;

    InputStream asInputStream() throws IOException;
}
