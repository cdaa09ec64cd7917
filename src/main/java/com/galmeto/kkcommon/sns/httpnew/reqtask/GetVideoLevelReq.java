/*
 * Fetches the clarity levels available for a live room's video from
 * /roomApi/room/roomVideoBitrate, sending roomId as an annotated parameter. After parsing, the
 * bitrate list is sorted highest first and the whole VideoLevelData is stored in the shared
 * CommonSetting, so later reads find the highest bitrate at index 0. The task is marked immediate
 * and not repeatable.
 */
package com.galmeto.kkcommon.sns.httpnew.reqtask;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpParam;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskV2ErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.VideoLevelData;
import com.galmeto.kkcommon.struct.VideoLevelInfo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 获取直播视频清晰度列表
 */
public class GetVideoLevelReq extends HttpTaskV2ErrorToast<DataValueParser<VideoLevelData>> {

    @HttpParam
    public long roomId;

    public GetVideoLevelReq(long roomId, IHttpCallback<DataValueParser<VideoLevelData>> callback) {
        super(callback);
        this.roomId = roomId;
    }

    @Override
    public DataValueParser<VideoLevelData> createParser() {
        return new DataValueParser<VideoLevelData>() {
            @Override
            protected void afterParse(VideoLevelData data) {
                // The base afterParse runs before any early return, so its work happens even for
                // null or empty data.
                super.afterParse(data);
                if (data == null) {
                    return;
                }
                ArrayList<VideoLevelInfo> roomVideoBitrateDTOList = data.roomVideoBitrateDTOList;
                // A null or empty list is neither sorted nor stored, which leaves any earlier
                // CommonSetting value in place.
                if (roomVideoBitrateDTOList == null || roomVideoBitrateDTOList.size() <= 0){
                    return;
                }
                // 按码率从高到低排序
                Collections.sort(data.roomVideoBitrateDTOList, (o1, o2) -> {
                    // Sorts descending by videoBitrate: 500, 1500, 1000 come out as 1500, 1000,
                    // 500. Equal bitrates keep their relative order because Collections.sort is
                    // stable.
                    if (o1.videoBitrate > o2.videoBitrate) return -1;
                    else if (o1.videoBitrate < o2.videoBitrate) return 1;
                    else return 0;
                });
                // The list is sorted in place before storing, so the stored data already holds the
                // descending order.
                CommonSetting.getInstance().setVideoLevelData(data);
            }
        };
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    protected String getPath() {
        return "/roomApi/room/roomVideoBitrate";
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }

    @Override
    public boolean isImmediate() {
        return true;
    }
}
