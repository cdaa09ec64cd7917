/*
 * Parses a room member list. The tag code comes from Parser.parseTagCode on the raw text, and on 0
 * the "data" text is parsed by HtmlParser.parseRoomMembers and appended to members.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.struct.RoomMember;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewUserRoomMemListParser extends Parser {

    /**
     * 房间中的用户列表
     */
    public ArrayList<RoomMember> members = new ArrayList<RoomMember>();

    @Override
    public long parseBody(String jsonStr) {
        try {
            // Malformed text throws here, before the tag code is read, and falls to the -103
            // result.
            json = new JSONObject(jsonStr);

            long tagInt = Parser.parseTagCode(jsonStr);
            if (tagInt != 0) {
                return tagInt;
            }

            String strList = getString("data");

            members.addAll(HtmlParser.parseRoomMembers(strList));

            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception gives -103, which keeps it apart from the 0 success path.
            return -103;
        }
    }

}
