/*
 * Parses a red packet detail message. A header holds the paper id, sender, give time and portrait.
 * A JSON-array string of receiver entries becomes a list of RedPacket objects, and the header
 * values are copied into each one. parseFields reads the header first and then calls
 * parseRedPackets, so the header fields must be set before any packet is built. getPackets and
 * getPortraitPath return the results.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.struct.RedPacket;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketDetailsParser extends SocketBaseParser {
    private static final String TAG = RedPacketDetailsParser.class.getSimpleName();
    /**
     * Key of the receiver list, which is sent as a string holding a JSON array rather than as a
     * nested array.
     */
    private final String redUserListKey = "getRedUserList";
    private final String redPaperIdKey = "redPaperId";
    private final String senderIdKey = "sUserId";
    private final String senderNicknameKey = "sNickname";
    private final String giveTimeKey = "giveTime";
    private final String receiverIdKey = "dUserId";
    private final String receiverNicknameKey = "dNickname";
    private final String giftCountKey = "giftCount";
    private final String giftIdKey = "giftId";
    private final String giftNameKey = "giftName";
    private final String unitKey = "unit";
    private final String redTimeKey = "getRedTime";
    private final String portraitKey = "portrait_path_128";
    private String redPaperId;
    private long senderId;
    private String senderNickname;
    private long giveTime;
    private String portraitPath;

    public String getPortraitPath() {
        return portraitPath;
    }

    /**
     * Filled by parseRedPackets and never cleared, so repeated parseFields calls append more
     * packets.
     */
    private ArrayList<RedPacket> packets = new ArrayList<RedPacket>();

    public RedPacketDetailsParser(JSONObject json) {
        super(json);
    }

    /**
     * Each array element becomes one RedPacket. The header values are copied into every packet
     * before its own keys are read, so all packets share the same redPaperId, senderId,
     * senderNickname and giveTime.
     */
    private void parseRedPackets(String redPaperIdArray) {
        try {
            JSONArray redUserArray = new JSONArray(redPaperIdArray);

            int redCount = redUserArray.length();

            for (int i = 0; i < redCount; i++) {
                RedPacket packet = new RedPacket();
                // A non-object element throws ClassCastException, which is not caught here. It
                // reaches the catch in parseFields, keeping the packets added before it.
                JSONObject redUserObject = (JSONObject) redUserArray.get(i);
                // The header values are stored in the packet fields named on these four lines,
                // exactly as assigned.
                packet.giftUrl = redPaperId;
                packet.redPacketId = senderId;
                packet.title = senderNickname;
                packet.amount = giveTime;
                // Each per-entry key is optional. An absent key leaves that packet field at its
                // default, so the packets in one list may differ in which fields are set.
                if (redUserObject.has(receiverIdKey)) {
                    packet.expireTime = redUserObject.getLong(receiverIdKey);
                }
                if (redUserObject.has(receiverNicknameKey)) {
                    packet.roomId = redUserObject.getString(receiverNicknameKey);
                }
                if (redUserObject.has(giftCountKey)) {
                    packet.count = redUserObject.getInt(giftCountKey);
                }
                if (redUserObject.has(giftIdKey)) {
                    packet.totalCount = redUserObject.getInt(giftIdKey);
                }
                if (redUserObject.has(giftNameKey)) {
                    packet.senderName = redUserObject.getString(giftNameKey);
                }
                if (redUserObject.has(unitKey)) {
                    packet.greeting = redUserObject.getString(unitKey);
                }
                if (redUserObject.has(redTimeKey)) {
                    packet.createTime = redUserObject.getLong(redTimeKey);
                }
                if (redUserObject.has(portraitKey)) {
                    packet.token = redUserObject.getString(portraitKey);
                }
                packets.add(packet);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void releaseJson() {
        json = null;
    }

    /**
     * Must run before releaseJson, because the logging line below reads json outside the try
     * block.
     */
    public void parseFields() {
        Log.logDoTaskMsgIn(TAG, "RedPacketDetails Parser = " + json.toString());
        try {
            // Each header field is assigned only when the read gives a non-null string or a
            // non-zero number, so a zero sender id or give time leaves the field at its previous
            // value.
            if (getString(redPaperIdKey) != null)
                redPaperId = getString(redPaperIdKey);
            if (getLong(senderIdKey) != 0)
                senderId = getLong(senderIdKey);
            if (getString(senderNicknameKey) != null)
                senderNickname = getString(senderNicknameKey);
            if (getLong(giveTimeKey) != 0)
                giveTime = getLong(giveTimeKey);
            if (getString(portraitKey) != null)
                portraitPath = getString(portraitKey);

            // The list is parsed only when the key yields a non-null string. An unparsable string
            // is caught inside parseRedPackets and leaves the list unchanged.
            String packetsString = getString(redUserListKey);
            if (packetsString != null) {
                parseRedPackets(packetsString);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<RedPacket> getPackets() {
        return packets;
    }

}
