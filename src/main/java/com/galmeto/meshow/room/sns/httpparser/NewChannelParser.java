/*
 * Turns the "plateList" array of a response into Channel objects, available through getChannels.
 * TagCode must exist and equal 0. Any other code is returned as is and leaves channels untouched,
 * which is null on a fresh instance. Each entry's icon is prefixed with "pathPrefix", and the
 * cdnState number is mapped to one of two ColumnItem.cdnState values.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.struct.ColumnItem;
import com.galmeto.meshow.struct.Channel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewChannelParser extends Parser {

    private static final String TAG = NewChannelParser.class.getSimpleName();
    private List<Channel> channels;

    public List<Channel> getChannels() {
        return channels;
    }

    @Override
    public long parseBody(String jsonStr) {
        // Logs the raw body before any parsing.
        Log.logDoTaskMsgIn(TAG, "jsonStr->" + jsonStr);
        long tagInt = -1;
        try {
            json = new JSONObject(jsonStr);
            String responseTag = "";
            if (json.has("TagCode")) {
                responseTag = json.getString("TagCode");
            } else {
                return tagInt;
            }

            long code = responseTag != null ? Long.parseLong(responseTag) : -1;
            if (code != 0) {
                return code;
            }
            // Replaced on each successful parse rather than appended to.
            channels = new ArrayList<>();
            String pathPrefix = getString("pathPrefix");
            String strList = getString("plateList");
            if (strList != null) {
                JSONArray curList = new JSONArray(strList);
                if (curList.length() > 0) {
                    for (int i = 0; i < curList.length(); i++) {
                        JSONObject jsb = curList.getJSONObject(i);
                        if (jsb != null) {
                            Channel channel = new Channel();
                            if (jsb.has("titleName"))
                                channel.channelName = jsb.getString("titleName");
                            if (jsb.has("titleId"))
                                channel.channelId = (int) jsb.getInt("titleId");
                            // optInt defaults: 100 when "position" is absent and 0 when
                            // "needDropdownRandom" is absent.
                            channel.streamType = jsb.optInt("position", 100);
                            channel.sortOrder = jsb.optInt("needDropdownRandom", 0);
                            if (jsb.has("icon")) {
                                // Plain concatenation with no separator: "p/" and "i.png" give
                                // "p/i.png"; a null prefix would become the text "null".
                                channel.nickname = pathPrefix + jsb.getString("icon");
                            }
                            channel.bitrate = jsb.optInt("seatType");
                            // 0 maps to API; an absent key (default 1) or any other value maps to
                            // CDN_NEED_GET.
                            channel.cdnState = jsb.optInt("cdnState", 1) == 0 ? ColumnItem.cdnState.API : ColumnItem.cdnState.CDN_NEED_GET;
                            channels.add(channel);
                        }
                    }
                }
            }
            // Set only after the loop finishes, so an exception mid-loop returns -1 while channels
            // holds the entries added so far.
            tagInt = code;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagInt;
    }
}
