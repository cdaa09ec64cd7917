/*
 * Holds one blind-box gift record: the time, the sender, the box gift id and the receivers. Each
 * receiver has a user id, name, gift id and count. receivers can be null when no list was parsed.
 */
package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

public class BlindBoxGiftRecordingInfo {

    public long date;
    public long senderUserId;
    public String senderUsername;
    public int blindBoxGiftId;

    public ArrayList<DRecordingInfo> receivers;

    public static class DRecordingInfo {
        public long userId;
        public String username;
        public int giftId;
        public int giftCount;
    }
}
