/*
 * Parses the seat application list of a socket message into DateSeat objects held in the public
 * applySeats list. parseApplyList must run before applySeats is read. Each seat is stamped as an
 * applicant, so it is marked apart from guests (status 0) and the host (status 2) in the sibling
 * parsers.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.DateSeat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 解析麦位申请列表
 */
public class DateSongApplyListParser extends SocketBaseParser {

    private final String tag = "DateSongApplyListParser";

    public ArrayList<DateSeat> applySeats;

    public DateSongApplyListParser(JSONObject jo) {
        super(jo);
        applySeats = new ArrayList<>();
    }

    public void parseApplyList() {
        try {
            // getJSONArray throws when the key is missing or is not an array, and the list then
            // stays empty. A bad entry ends the loop and keeps the seats added before it.
            JSONArray applyUserList = jo.getJSONArray("applyUserInfoDTOList");
            if (applyUserList != null) {
                for (int i = 0; i < applyUserList.length(); i++) {
                    JSONObject user = applyUserList.getJSONObject(i);
                    if (user != null) {
                        DateSeat seat = DateParseUtil.parseSeat(user);
                        if (seat != null) {
                            // Status 3 with visible false is the same applicant marking that
                            // DateSongDetailListParser applies.
                            seat.status = 3;
                            seat.visible = false;
                            applySeats.add(seat);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
