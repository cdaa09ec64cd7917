// Stand-in for the SVGAPlayer library (com.opensource.svgaplayer), written from the project's calls.
// The project implements these callbacks under the real names and under renamed ones (〇O8 for the
// end of playback, 〇Ooo for a repeat); the real ones forward to the renamed ones by default, so the
// player calls only the real names and either form of implementation is reached.
package com.opensource.svgaplayer;

public interface SVGACallback {
    default void onPause() {
    }

    default void onFinished() {
        〇O8();
    }

    default void onRepeat() {
        〇Ooo();
    }

    default void onStep(int frame, double percentage) {
    }

    /** Renamed form of onFinished. */
    default void 〇O8() {
    }

    /** Renamed form of onRepeat. */
    default void 〇Ooo() {
    }
}
