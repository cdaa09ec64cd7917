/*
 * Maps the whole reply onto a SingRankBean through GsonUtil whenever TagCode is present, whatever
 * its value, then turns each room's top-three portraits into full paths by prepending the bean's
 * pathPrefix.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.meshow.struct.SingRankBean;

import org.json.JSONObject;

public class SingRankParser extends Parser {

    private SingRankBean singRank;

    public SingRankBean getSingRank() {
        return singRank;
    }

    @Override
    public long parseBody(String jsonStr) {
        long tagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                final String tagCodeString = json.getString("TagCode");
                tagCode = (tagCodeString != null) ? Long.parseLong(tagCodeString) : -1;
                // tagCode is already set, so an exception in the mapping or the loop, such as a
                // null room list, is caught and the parsed code is still returned.
                singRank = GsonUtil.fromJson(jsonStr, SingRankBean.class);
                for (SingRankBean.RoomListBean roomList : singRank.getRoomList()) {
                    if (roomList.getMusicTop3() != null) {
                        for (SingRankBean.RoomListBean.MusicTop3Bean musicTop3 : roomList.getMusicTop3()) {
                            // Empty portraits stay empty; prefix P with portrait a.jpg becomes
                            // Pa.jpg. Each call builds a fresh bean, so a prefix is never applied
                            // twice.
                            if (!TextUtils.isEmpty(musicTop3.getPortrait()))
                            musicTop3.setPortrait(singRank.getPathPrefix()+musicTop3.getPortrait());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagCode;
    }

}
