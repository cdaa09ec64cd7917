// Stand-in for the Tencent Cloud real-time speech recognition SDK (com.tencent.aai), written from the project's calls.
package com.tencent.aai.model;

/** Text recognized for one slice or segment of audio. */
public class AudioRecognizeResult extends AAIResult {
    private final String text;

    public AudioRecognizeResult(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }
}
