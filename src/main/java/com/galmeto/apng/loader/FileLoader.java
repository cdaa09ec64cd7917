/*
 * Gives each openReader call a new FileReader with its own stream; the path is only checked when
 * the file opens.
 */
package com.galmeto.apng.loader;

import com.galmeto.apng.io.FileReader;
import com.galmeto.apng.io.Reader;

import java.io.File;
import java.io.IOException;

public class FileLoader implements Loader {
	private final File file;

	public FileLoader(String srcName) {
		file = new File(srcName);
	}

	@Override
	public synchronized Reader openReader() throws IOException {
		return new FileReader(file);
	}
}
