package com.galmeto.meshow.util.gifplay;

/**
 * Decoding progress of a GifDecoder.
 */
public interface GifAction {

    /**
     * @param success    false when the data could not be decoded
     * @param parseState 1 after the first frame, the frame count so far after each later frame,
     *                   and -1 once the whole image is decoded
     */
    void onParseComplete(boolean success, int parseState);
}
