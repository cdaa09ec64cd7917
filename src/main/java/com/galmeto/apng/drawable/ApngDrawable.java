package com.galmeto.apng.drawable;

import android.content.Context;

import com.galmeto.apng.loader.AssetStreamLoader;
import com.galmeto.apng.loader.FileLoader;
import com.galmeto.apng.loader.Loader;
import com.galmeto.kkbasiclib.callbacks.TCallback1;

/**
 * Animated PNG drawable; start() plays it.
 */
public class ApngDrawable extends FrameAnimationDrawable {

    public ApngDrawable(Loader loader) {
        super(new ApngDecoder(loader));
    }

    public static ApngDrawable fromAsset(Context context, String assetPath) {
        return new ApngDrawable(new AssetStreamLoader(context, assetPath));
    }

    public static ApngDrawable fromFile(String filePath) {
        return new ApngDrawable(new FileLoader(filePath));
    }

    /**
     * Drawable of the APNG file at the path.
     */
    public static ApngDrawable create(String filePath) {
        return fromFile(filePath);
    }

    /**
     * Number of loops to play; 0 plays endlessly. Without it the file's own count applies.
     */
    public ApngDrawable setLoopLimit(int loopLimit) {
        setLoopLimitInternal(loopLimit);
        return this;
    }

    /**
     * Same as setLoopLimit.
     */
    public ApngDrawable setLoopCount(int loopCount) {
        return setLoopLimit(loopCount);
    }

    /**
     * Maps each frame's duration in milliseconds to the time it is shown, e.g. d -> d * 3 plays
     * three times slower.
     */
    public void setFrameDurationMapper(TCallback1<Integer, Integer> mapper) {
        setFrameDurationMapperInternal(mapper);
    }
}
