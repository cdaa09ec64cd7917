// Stand-in for the Tencent Cloud real-time speech recognition SDK (com.tencent.aai), written from the project's calls.
package com.tencent.aai.model;

/** How audio is cut into slices and when silence ends a recording. */
public class AudioRecognizeConfiguration {
    private final int sliceTime;
    private final boolean silentDetectTimeOut;
    private final int audioFlowSilenceTimeOut;
    private final int minVolumeCallbackTime;

    private AudioRecognizeConfiguration(Builder builder) {
        sliceTime = builder.sliceTime;
        silentDetectTimeOut = builder.silentDetectTimeOut;
        audioFlowSilenceTimeOut = builder.audioFlowSilenceTimeOut;
        minVolumeCallbackTime = builder.minVolumeCallbackTime;
    }

    public static class Builder {
        private int sliceTime = 40;
        private boolean silentDetectTimeOut = true;
        private int audioFlowSilenceTimeOut = 5000;
        private int minVolumeCallbackTime = 80;

        /** Slice length in milliseconds. */
        public Builder sliceTime(int sliceTime) {
            this.sliceTime = sliceTime;
            return this;
        }

        public Builder setSilentDetectTimeOut(boolean enabled) {
            silentDetectTimeOut = enabled;
            return this;
        }

        /** Milliseconds of silence after which recording stops. */
        public Builder audioFlowSilenceTimeOut(int timeout) {
            audioFlowSilenceTimeOut = timeout;
            return this;
        }

        /** Milliseconds between volume callbacks. */
        public Builder minVolumeCallbackTime(int time) {
            minVolumeCallbackTime = time;
            return this;
        }

        public AudioRecognizeConfiguration build() {
            return new AudioRecognizeConfiguration(this);
        }
    }
}
