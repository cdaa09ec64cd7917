// Stand-in for the SVGAPlayer library (com.opensource.svgaplayer), written from the project's calls.
package com.opensource.svgaplayer;

public interface SVGACallback {
    default void onPause() {
    }

    default void onFinished() {
    }

    default void onRepeat() {
    }

    default void onStep(int frame, double percentage) {
    }
}
