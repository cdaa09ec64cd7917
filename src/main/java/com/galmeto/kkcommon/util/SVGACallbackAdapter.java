/*
 * Gives empty onPause, onRepeat and onStep so subclasses implement only the remaining SVGACallback
 * methods.
 */
package com.galmeto.kkcommon.util;

import com.opensource.svgaplayer.SVGACallback;

public abstract class SVGACallbackAdapter implements SVGACallback {
    @Override
    public void onPause() {

    }

    @Override
    public void onRepeat() {

    }

    @Override
    public void onStep(final int i, final double v) {

    }

}
