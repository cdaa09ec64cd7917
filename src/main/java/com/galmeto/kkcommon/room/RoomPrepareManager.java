/*
 * Looks up each room's video bitrate URL over HTTP and keeps the results in an LRU cache that
 * holds up to 50 rooms. One shared instance comes from getInstance. requestedId marks the room
 * whose request is in flight until any reply arrives. The one callback slot is told about each
 * result that is cached.
 */
package com.galmeto.kkcommon.room;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetVideoLevelReq;
import com.galmeto.kkcommon.struct.VideoLevelData;
import com.galmeto.kkcommon.struct.VideoLevelInfo;
import com.galmeto.kkcommon.util.cache.LRUCache;

/**
 * 房间初始化间中的逻辑
 */
public class RoomPrepareManager {
    /**
     * Any reply clears requestedId, even one for an older room. A failed reply, a missing value or
     * a missing level returns without caching or calling back.
     */
    private void onVideoLevelResult(long finalId, final DataValueParser parser) throws Exception {
        requestedId = 0;
        if (!parser.isSuccess() || parser.getValue() == null)
            return;
        VideoLevelInfo lev = ((VideoLevelData) parser.getValue()).getLevel();
        if (lev == null) return;
        Info newInfo = new Info();
        newInfo.url = lev.videBitrateUrl;
        // Stored under the requested room id; once 50 rooms are held, the least recently used one
        // is evicted.
        infoCache.put(finalId, newInfo);
        if (callback != null) {
            callback.invoke(newInfo);
        }
    }

    public static class Info {
        public String url;
    }

    public void setCallback(Callback1<Info> callback) {
        this.callback = callback;
    }

    public void requestVideoLevel(long index) {
        final long finalId = index;
        // Set before submitting, so isRequested(index) is already true while the request is in
        // flight.
        requestedId = finalId;
        HttpTaskManager.getInstance().submit(new GetVideoLevelReq(finalId, httpTaskEntry -> onVideoLevelResult(finalId, httpTaskEntry)));
    }

    public void clearCallback() {
        callback = null;
    }

    static class Builder {
        /**
         * Created when Builder is first touched, which getInstance does only while instance is
         * still null.
         */
        static RoomPrepareManager instance = new RoomPrepareManager();
    }

    public static RoomPrepareManager getInstance() {
        if (instance == null) {
            instance = Builder.instance;
        }
        return instance;
    }

    static RoomPrepareManager instance;
    LRUCache<Long, Info> infoCache = new LRUCache<>(50);
    long requestedId = 0;
    Callback1<Info> callback;

    public Info getInfo(long roomId) {
        return infoCache.get(roomId);
    }

    public boolean containsInfo(long roomId) {
        return infoCache.containsKey(roomId);
    }

    public boolean isRequested(Long roomId) {
        // True only while this room is the latest one requested and no reply has cleared the mark.
        return requestedId == roomId;
    }

    public void onRoomEvent(long id, long extra, int eventType) {
        // Event type 26 is ignored; every other type starts a fresh request for id, even if its
        // info is already cached.
        switch (eventType) {
            case 26: {
                break;
            }
            default: {
                requestVideoLevel(id);
                break;
            }
        }
    }

    public void removeInfo(long roomId) {
        infoCache.remove(roomId);
    }
}
