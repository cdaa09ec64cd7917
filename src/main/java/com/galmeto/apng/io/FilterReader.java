/*
 * Forwards each Reader call unchanged to the wrapped delegate, a protected field that subclasses
 * may replace, so a subclass changes behaviour by overriding single calls.
 */
package com.galmeto.apng.io;

import java.io.IOException;
import java.io.InputStream;

public class FilterReader implements Reader {
    protected Reader delegate;

    public FilterReader(Reader delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getPosition() {
        return delegate.getPosition();
    }

    @Override
    public int available() throws IOException {
        return delegate.available();
    }

    @Override
    public void close() throws IOException {
        delegate.close();
    }

    @Override
    public byte peek() throws IOException {
        return delegate.peek();
    }

    @Override
    public int read(byte[] buff, int offset, int len) throws IOException {
        return delegate.read(buff, offset, len);
    }

    @Override
    public void reset() throws IOException {
        delegate.reset();
    }

    @Override
    public long skip(long n) throws IOException {
        return delegate.skip(n);
    }

    @Override
    public InputStream asInputStream() throws IOException {
        // Calls this object's own reset, so an override such as FileReader's reopens the file and
        // the returned stream starts at byte 0.
        reset();
        return delegate.asInputStream();
    }
}
