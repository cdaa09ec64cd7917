/*
 * When TagCode is present, whatever its value, maps the whole reply onto a SingleSingRankBean
 * through GsonUtil and prefixes each room's non-empty portrait with the bean's pathPrefix;
 * getSingleSingRank exposes the result.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.meshow.struct.SingleSingRankBean;

import org.json.JSONObject;

public class SingleSingRankParser extends Parser {

    private SingleSingRankBean singleSingRank;

    public SingleSingRankBean getSingleSingRank() {
        return singleSingRank;
    }

    @Override
    public long parseBody(String jsonStr) {
        long tagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                final String tagCodeString = json.getString("TagCode");
                tagCode = (tagCodeString != null) ? Long.parseLong(tagCodeString) : -1;
                singleSingRank = GsonUtil.fromJson(jsonStr, SingleSingRankBean.class);
                // A failure here, such as a null room list, is caught after tagCode is set, so the
                // parsed code still returns; the fresh bean made on each call keeps prefixes from
                // stacking.
                for (SingleSingRankBean.RoomListBean roomList : singleSingRank.getRoomList()) {
                    if (!TextUtils.isEmpty(roomList.getPortrait()))
                    roomList.setPortrait(singleSingRank.getPathPrefix()+roomList.getPortrait());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tagCode;
    }

}
