/*
 * Adapts an InputStream to the Reader interface and adds every byte read, peeked or skipped to
 * position, so getPosition reports how far reading has gone.
 */
package com.galmeto.apng.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamReader extends FilterInputStream implements Reader {
    private int position = 0;

    public StreamReader(InputStream in) {
        super(in);
        try {
            // Rewinds streams that support reset; any IOException, as from a stream without mark
            // support, is ignored.
            in.reset();
        } catch (IOException ignore) {
        }
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public byte peek() throws IOException {
        // Consumes the byte instead of looking ahead; at end of stream -1 becomes (byte) -1 and
        // position still grows.
        byte b = (byte) read();
        position += 1;
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int r = super.read(b, off, len);
        // End of stream returns -1, which must not lower the count.
        position += Math.max(0, r);
        return r;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        position = 0;
    }

    @Override
    public long skip(long n) throws IOException {
        long r = super.skip(n);
        position += r;
        return r;
    }

    @Override
    public InputStream asInputStream() throws IOException {
        return this;
    }

}
