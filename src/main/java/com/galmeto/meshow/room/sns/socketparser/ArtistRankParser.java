/*
 * Turns the "artistList" entry of a socket message into a list of ArtistInfo records. The
 * constructor passes the message to the base parser and creates an empty list. parseArtistList
 * fills that list, and getArtists returns the same list, so read it only after parsing.
 */
package com.galmeto.meshow.room.sns.socketparser;

import com.galmeto.kkcommon.sns.socket.parser.SocketBaseParser;
import com.galmeto.meshow.room.struct.ArtistInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArtistRankParser extends SocketBaseParser {

    public long loadResult;

    public ArrayList<ArtistInfo> artists;

    public ArtistRankParser(JSONObject jo) {
        super(jo);
        artists = new ArrayList<ArtistInfo>();
    }

    public ArrayList<ArtistInfo> getArtists() {
        return artists;
    }

    /**
     * The value is read as text and parsed again into an array. Entries whose artistId is zero or
     * missing are dropped, so ids 5, 0, 9 yield two artists. Any error, such as an entry that is
     * not an object, is printed and ends the loop; artists added before it stay in the list.
     */
    public void parseArtistList() {
        loadResult = -1;

        try {
            if (jo.has("artistList")) {
                String strResult = jo.getString("artistList");
                JSONArray array = new JSONArray(strResult);

                if (array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jo = (JSONObject) array.get(i);
                        ArtistInfo artist = new ArtistInfo();
                        artist.artistId = jo.optLong("artistId");
                        artist.nickName = jo.optString("nickname");
                        artist.poster = jo.optString("poster");
                        artist.profile = jo.optString("profile");
                        artist.total = jo.optLong("earnTotal");
                        if (artist.artistId > 0) {
                            artists.add(artist);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadResult = -1;
        }
    }
}
