/*
 * Reads TagCode, then converts every object in compereDTOList with DateSeatParseUtil and adds it
 * to seats. It returns the code, or -1 when TagCode is missing; any exception is caught and the
 * code read so far is returned, along with the seats already added.
 */
package com.galmeto.kkcommon.sns.http.parser;

import com.galmeto.kkcommon.struct.DateSeat;
import com.galmeto.kkcommon.util.DateSeatParseUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SongHostListParser extends Parser {

    public ArrayList<DateSeat> seats = new ArrayList<DateSeat>();

    @Override
    public long parse(String result) {
        long resultCode = -1;
        try {
            json = new JSONObject(result);
            if (json.has("TagCode")) {
                String sCode = json.getString("TagCode");
                if (sCode != null) {
                    resultCode = Long.parseLong(sCode);
                }

                // Seats are read whatever the TagCode value is, including error codes.
                JSONArray seatArray = json.optJSONArray("compereDTOList");
                if (seatArray != null) {
                    for (int i = 0; i < seatArray.length(); i++) {
                        JSONObject object = seatArray.getJSONObject(i);
                        if (object != null) {
                            DateSeat dateSeat = DateSeatParseUtil.parseDateSeat(object);
                            // Entries the util cannot convert come back null and are skipped.
                            if (dateSeat != null) {
                                seats.add(dateSeat);
                            }
                        }
                    }
                }
            } else {
                resultCode = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultCode;
    }
}
