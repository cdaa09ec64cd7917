package com.galmeto.meshow.struct;

/**
 * State of the screen capture taken for a live-buy order.
 */
public enum CaptureState {
    CAPTURE_NONE,
    CAPTURING,
    CAPTURE_SUCCESS,
    CAPTURE_FAILED
}
