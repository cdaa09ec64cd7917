/*
 * Holds one member's audio flags in a voice room: the mic starts enabled, and speaking, muted and
 * hand-up start false.
 */
package com.galmeto.kkcommon.struct;

public class AudioMember {
    public RoomMember member;
    public boolean micEnabled = true;
    public boolean speaking = false;
    public boolean muted = false; // 是否被静音
    public boolean handUp = false;
}
