/*
 * Parses a guard message into private fields exposed through getters. The flat fields (room, user,
 * nicknames, guard id and name, roomSource, screenType) are read directly. Two prop lists arrive
 * as JSON-array strings; each is parsed and reduced to an int count with Util.findTargetCode.
 * parseGuardFields does all the work under a private lock, so the getters return defaults until it
 * has run.
 */
package com.galmeto.meshow.room.sns.socketparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGuardParser extends SocketBaseParser {

    private final String roomIdKey = "roomId";
    private final String userIdKey = "userId";
    private final String nicknameKey = "nickname";
    private final String roomOwnerNicknameKey = "roomOwnerNickname";
    private final String guardIdKey = "guardId";
    private final String guardNameKey = "guardName";
    private final String propListKey = "propList";
    private final String roomOwnerPropListKey = "roomOwnerPropList";


    /**
     * Guards only parseGuardFields, so two concurrent parse calls on one instance cannot
     * interleave their field writes.
     */
    private Object lock = new Object();

    public GetGuardParser(JSONObject json) {
        super(json);
    }

    private long roomId;
    private long userId;
    private String nickname;
    private String roomOwnerNickname;
    private long guardId;
    private String guardName;
    private int propCount;
    private int roomOwnerPropCount;

    public String getRoomOwnerNickname() {
        return roomOwnerNickname;
    }

    public int getPropCount() {
        return propCount;
    }

    public long getUserId() {
        return userId;
    }

private int screenType;
    private int roomSource;

    public void setRoomSource(int roomSource) {
        this.roomSource = roomSource;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    /**
     * Fields are filled in declaration order. An exception from any flat read jumps to the outer
     * catch and leaves every later field at its previous value.
     */
    public void parseGuardFields() {
        synchronized (lock) {
            try {
                setRoomSource(getInt("roomSource"));
                setScreenType(getInt("screenType"));

                roomId = getLong(roomIdKey);
                userId = getLong(userIdKey);
                nickname = getString(nicknameKey);
                roomOwnerNickname = getString(roomOwnerNicknameKey);
                guardId = getLong(guardIdKey);
                guardName = getString(guardNameKey);
                // An empty or absent propList string skips parsing and leaves propCount at 0. A
                // malformed one is caught here, so the owner list below is still read.
                String propJsonArray = getString(propListKey);
                if (!TextUtils.isEmpty(propJsonArray)) {
                    try {
                        JSONArray propJSONArray = new JSONArray(propJsonArray);
                        propCount = Util.findTargetCode(propJSONArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Handled the same way as propList, but fills roomOwnerPropCount, independently of
                // whether the first list parsed.
                String ownerPropArray = getString(roomOwnerPropListKey);
                if (!TextUtils.isEmpty(ownerPropArray)) {
                    try {
                        JSONArray ownerPropJSONArray = new JSONArray(ownerPropArray);
                        roomOwnerPropCount = Util.findTargetCode(ownerPropJSONArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Catches anything the flat reads throw, so the parse never propagates an error to
                // the caller.
                e.printStackTrace();
            }
        }
    }

    public int getRoomOwnerPropCount() {
        return roomOwnerPropCount;
    }

    public long getRoomId() {
        return roomId;
    }

    public long getGuardId() {
        return guardId;
    }

    public String getGuardName() {
        return guardName;
    }

    public String getNickname() {
        return nickname;
    }
}
