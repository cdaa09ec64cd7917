/*
 * Parses the program room owner from each socket message and sends it asynchronously under
 * "BaseKKRoom" with code -65486, wrapped in a one-element UserProfile array. The template id is
 * ignored, and filter always returns false.
 */
package com.galmeto.kkcommon.room.filter;

import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.socket.ISocketMsgFilter;
import com.galmeto.kkcommon.sns.socket.parser.ProgRoomOwnerParser;
import com.galmeto.kkcommon.struct.UserProfile;

import org.json.JSONObject;

public class RoomProgNewActChangeFilter implements ISocketMsgFilter {
    @Override
    public boolean filter(int i, JSONObject jsonObject) {
        ProgRoomOwnerParser roomOwnerParser = new ProgRoomOwnerParser(jsonObject);
        // Must run before owner is read, because parse is what fills that field.
        roomOwnerParser.parse();
        HttpMessageDump.getInstance().sendAsync("BaseKKRoom", -65486, new UserProfile[]{roomOwnerParser.owner});
        return false;
    }
}
