package com.galmeto.apng.loader;

import com.galmeto.apng.io.Reader;

import java.io.IOException;

/**
 * Source of an APNG image; every call opens a new reader positioned at the start of the content.
 */
public interface Loader {

    Reader openReader() throws IOException;
}
