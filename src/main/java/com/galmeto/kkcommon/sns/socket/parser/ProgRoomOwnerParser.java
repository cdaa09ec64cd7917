package com.galmeto.kkcommon.sns.socket.parser;

import com.galmeto.kkcommon.struct.RoomInfo;

import org.json.JSONObject;

/**
 * The new actor on stage of a program room. The message has the "roomOwner" layout of
 * RoomOwnerParser; owner and roomOwner both hold the parsed actor and stay null when it could not
 * be parsed.
 */
public class ProgRoomOwnerParser extends RoomOwnerParser {
    public RoomInfo owner;
    public RoomInfo roomOwner;

    public ProgRoomOwnerParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        super.parse();
        owner = getRoomInfo();
        roomOwner = owner;
    }
}
