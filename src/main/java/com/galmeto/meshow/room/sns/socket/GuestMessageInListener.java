/*
 * Turns three artist socket tags into hooks, after the parent filter listener gets the first
 * chance at each message. The two rank tags run parseArtistList and pass the parser itself, so
 * hooks read the parsed list from it. The earnings tag reads two longs directly from the JSON.
 */
package com.galmeto.meshow.room.sns.socket;

import com.galmeto.kkcommon.sns.socket.FilterRoomMsgListener;
import com.galmeto.kkcommon.sns.socket.RoomMessageListener;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.sns.socketparser.ArtistRankParser;

import org.json.JSONObject;

public abstract class GuestMessageInListener extends FilterRoomMsgListener {
    public GuestMessageInListener(RoomMessageListener target) {
        super(target);
    }

    @Override
    public boolean onRawJsonEvent(int iMsgTag, JSONObject jsonMsg) {
        boolean r = super.onRawJsonEvent(iMsgTag, jsonMsg);
        if (r)
            return r;

        switch (iMsgTag) {
            case 10010395:
                // Only the receiver-info tag is logged; the rank-update tag is parsed the same way
                // without a log line.
                Log.logDoTaskMsgIn("GuestMessageInListener", "GuestMessageInListener receive ROOM_ARTIST_RECEIVER_INFO ");
                ArtistRankParser artistRankParser = new ArtistRankParser(jsonMsg);
                artistRankParser.parseArtistList();
                onArtistReceiverInfo(artistRankParser);
                return true;
            case 10010396:
                ArtistRankParser rankUpdateParser = new ArtistRankParser(jsonMsg);
                rankUpdateParser.parseArtistList();
                onArtistRankUpdate(rankUpdateParser);
                return true;
            case 10010397:
                // earnTotal becomes the income argument, and either field is 0 when missing.
                onArtistEarnings(jsonMsg.optLong("artistId"), jsonMsg.optLong("earnTotal"));
                return true;
        }
        return false;
    }

    public abstract void onArtistReceiverInfo(ArtistRankParser parser);

    public abstract void onArtistRankUpdate(ArtistRankParser parser);

    public abstract void onArtistEarnings(long artistId, long income);
}
