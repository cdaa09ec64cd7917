/*
 * Parses the guest seat list and the CP play seats from a socket message. parseGuestList fills
 * guests with DateSeat objects stamped status 0, as DateSongDetailListParser does for guests. When
 * cpPlayInfos is present, it replaces cpPlaySeats with Gson's list. Read both fields only after it
 * runs.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.google.gson.reflect.TypeToken;
import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.CpPlaySeat;
import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.GsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 解析嘉宾位列表
 */
public class DateSongGuestListParser extends SocketBaseParser {

    private final String tag = "DateSongGuestListParser";

    public ArrayList<DateSeat> guests;
    public ArrayList<CpPlaySeat> cpPlaySeats;

    public DateSongGuestListParser(JSONObject jo) {
        super(jo);
        guests = new ArrayList<DateSeat>();
        cpPlaySeats = new ArrayList<CpPlaySeat>();
    }

    public void parseGuestList() {
        try {
            // A non-object guest entry throws JSONException, which ends parsing and also skips
            // cpPlayInfos, so cpPlaySeats stays the empty list.
            JSONArray guestList = jo.optJSONArray("guestInfoDTOList");
            if (guestList != null) {
                for (int i = 0; i < guestList.length(); i++) {
                    JSONObject guest = guestList.getJSONObject(i);
                    if (guest != null) {
                        DateSeat seat = DateParseUtil.parseSeat(guest);
                        if (seat != null) {
                            seat.status = 0;
                            guests.add(seat);
                        }
                    }
                }
            }

            // Unlike the detail parser, CP seats are read here without an inCpPlay check.
            JSONArray cpPlayInfos = jo.optJSONArray("cpPlayInfos");
            if (cpPlayInfos != null)
                cpPlaySeats = GsonUtil.fromJson(cpPlayInfos.toString(),
                        new TypeToken<ArrayList<CpPlaySeat>>() {
                        }.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
