package com.galmeto.apng.loader;

import com.galmeto.apng.io.Reader;
import com.galmeto.apng.io.StreamReader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loader over an input stream that subclasses open afresh for each reader.
 */
public abstract class StreamLoader implements Loader {

    protected abstract InputStream openStream() throws IOException;

    @Override
    public final synchronized Reader openReader() throws IOException {
        return new StreamReader(openStream());
    }
}
