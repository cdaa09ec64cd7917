/*
 * Reads the host seat from the "compereDTO" object of a socket message. parseHost sets host with
 * status 2, matching how DateSongDetailListParser marks its host, and leaves host null when the
 * object is absent.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.struct.DateSeat;

import org.json.JSONObject;

/**
 * @description 解析主播位
 */
public class DateSongHostParser extends SocketBaseParser {

    private final String tag = "DateSongHostParser";

    public DateSeat host;

    public DateSongHostParser(JSONObject jo) {
        super(jo);
    }

    public void parseHost() {
        JSONObject jsonHost = jo.optJSONObject("compereDTO");
        if (jsonHost != null) {
            host = DateParseUtil.parseSeat(jsonHost);
            host.status = 2;
        }
    }
}
