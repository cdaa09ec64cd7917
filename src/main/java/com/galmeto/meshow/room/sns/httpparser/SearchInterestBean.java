package com.galmeto.meshow.room.sns.httpparser;

import java.util.List;

/**
 * One search result entry, filled by Gson from the "data" array of SearchInterestParser or built
 * from a RoomNode. Field names are the JSON keys.
 */
public class SearchInterestBean {

    /**
     * One interest comment shown under the result.
     */
    public static class CommentsBean {
        public String comment;
    }

    public long userId;
    private long roomId;
    public String nickname;
    public int gender;
    public int actorTag;
    public int actorLevel;
    public int richLevel;
    public int liveType;
    public int onlineCount;
    public int fansCount;
    public long lastTime;
    public int roomSource;
    public int screenType;
    public String portrait_path_48;
    public String roomThumb_small;
    public List<CommentsBean> comments;

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /**
     * actorTag 1 marks an actor.
     */
    public boolean isActor() {
        return actorTag == 1;
    }
}
