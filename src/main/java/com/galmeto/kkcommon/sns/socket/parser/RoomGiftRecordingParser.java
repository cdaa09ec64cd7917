package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.UserProfile;

import org.json.JSONObject;

/**
 * One gift sent in a dating room: the sender (s-prefixed keys), the receiver (d-prefixed keys),
 * the gift id and the count. The users are null until parseGiftRecording has run.
 */
public class RoomGiftRecordingParser extends SocketBaseParser {
    private UserProfile sender;
    private UserProfile receiver;
    private int giftId;
    private int giftCount;

    public RoomGiftRecordingParser(JSONObject json) {
        super(json);
    }

    public void parseGiftRecording() {
        sender = new UserProfile();
        sender.setUserId(json.optLong("sUserId"));
        sender.setNickName(json.optString("sNickname"));
        receiver = new UserProfile();
        receiver.setUserId(json.optLong("dUserId"));
        receiver.setNickName(json.optString("dNickname"));
        giftId = json.optInt("giftId");
        giftCount = json.optInt("giftCount");
    }

    public UserProfile getSender() {
        return sender;
    }

    public UserProfile getReceiver() {
        return receiver;
    }

    public UserProfile getFromUser() {
        return sender;
    }

    public UserProfile getToUser() {
        return receiver;
    }

    public int getGiftId() {
        return giftId;
    }

    public int getGift() {
        return giftId;
    }

    public int getGiftCount() {
        return giftCount;
    }
}
