/*
 * Stand-in for the PAG animation library (see PAGImage.java): a view that keeps its file, repeat
 * count and playing state as the app sets them; it draws nothing (no renderer).
 */
package org.libpag;

import android.content.Context;
import android.view.View;

import java.io.File;

public class PAGView extends View {

    private String path;
    private PAGFile composition;
    private int repeatCount = 1;
    private boolean playing;

    public PAGView(Context context) {
        super(context);
    }

    /** Loads a file by path; false (and nothing to play) when there is no such file. */
    public boolean setPath(String path) {
        boolean exists = path != null && (path.startsWith("assets://") || new File(path).isFile());
        this.path = exists ? path : null;
        this.composition = null;
        return exists;
    }

    public String getPath() {
        return path;
    }

    public void setComposition(PAGFile file) {
        composition = file;
        path = file == null ? null : file.path;
    }

    /** 0 or less repeats without end. */
    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void play() {
        playing = path != null || composition != null;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Frees the rendering cache; playback state is kept. */
    public void freeCache() {
    }
}
