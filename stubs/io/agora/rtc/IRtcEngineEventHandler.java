// Stand-in for the legacy Agora RTC event handler (io.agora.rtc), written from the project's calls:
// only the speaker-volume record that the project's own volume callbacks carry.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    /** Volume of one speaker; uid 0 stands for the local user. */
    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }
}
