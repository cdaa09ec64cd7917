/*
 * Serializable, cloneable feed item that holds the author's profile, media, counters and timing
 * fields, with several pairs of overlapping names for one idea (pics and picList, nickName and
 * nickname, comments and commentList). The type checks read newsType, status and praised as small
 * integer codes, and getImageUrls joins the picture addresses. clone is Object's shallow copy, so
 * a clone shares its lists, media source and textBuffer with the original.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class UserNews implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Type of an item that exists only on this device (a draft being published). Such items can
     * be deleted and cannot be shared yet.
     */
    public static final int DEFAULT_LIKE_COUNT = -1;
    /**
     * maxPicCount and maxCommentCount are defined as DEFAULT_LIKE_COUNT, so all three are -1 and
     * change together.
     */
    public static final int maxPicCount = DEFAULT_LIKE_COUNT;
    public static final int maxCommentCount = DEFAULT_LIKE_COUNT;

    public ArrayList<NewsPicInfo> pics;
    public NewsMediaSource mediaSource;
    public int newsType;
    public long newsId;
    public String thumbnail;
    public int picCount;
    public long createTime;
    public long updateTime;
    public String brief;
    public String content;
    public String summary;
    public int mediaType;
    public int count;
    public int lang;
    public int praised;
    public String videoUrl;
    public int replyCount;
    public String title;
    public String baseUrl;
    public ArrayList<NewsComment> comments;
    public int kind;
    public int sortOrder;
    public int priority;
    public boolean read;
    public int categoryId;
    public long readTime;
    public int likeCount;
    public int repostCount;
    public long startTime;
    public long endTime;
    public int status;
    /**
     * Each instance builds its own buffer, but clone copies only the reference, so a clone appends
     * into the same builder as the original.
     */
    public StringBuilder textBuffer = new StringBuilder();
    public long userId;
    public int followState;
    public ArrayList<NewsComment> commentList;
    public boolean isPraised;
    public int praiseCount;
    public int commentCount;
    public long id;
    public String nickName;
    public int liveState;
    public String nickname;
    public int gender;
    public String avatarUrl;
    public int actorLevel;
    public int richLevel;
    public int actorTag;
    public String portraitUrl;
    public int isFollowed;
    public String mediaPathPrefix;
    public String imagePathPrefix;
    public ArrayList<NewsPicInfo> picList;
    public int city;
    public int isLive;
    public String topic;
    public long topicId;
    public long publishedTime;
    public String newsTitle;
    public int roomSource;
    public int screenType;
    public long productId;
    public long peopleInRoom;
    public int showShelfStatus;
    public long publishTime;

    public String getBrief() {
        return brief;
    }

    public String getContent() {
        return content;
    }

    /** newsType 1: pictures. */
    public boolean isImageType() {
        return newsType == 1;
    }

    /** newsType 3: video. */
    public boolean isVideoType() {
        return newsType == 3;
    }

    /**
     * Runs the same newsType check as isVideoType.
     */
    public boolean isVideo() {
        return isVideoType();
    }

    /** newsType 2: audio, shared as a music link. */
    public boolean isLink() {
        return newsType == 2;
    }

    /** Live items whose shelf is on show (status 1). */
    public boolean isOriginal() {
        // Reads status alone; any other value, including the default 0, gives false.
        return status == 1;
    }

    /** The author flag read into praised (actorTag). */
    public boolean isPraised() {
        // Reads the int field praised, not the boolean field isPraised; the two fields are
        // separate and can hold different values.
        return praised == 1;
    }

    /**
     * Uploaded picture addresses joined by commas, or null when the item has no pictures.
     */
    public String getImageUrls() {
        if (pics == null || pics.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (NewsPicInfo pic : pics) {
            // Entries that are null or have no picUrl are skipped and add no comma.
            if (pic == null || pic.picUrl == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(pic.picUrl);
        }
        // Also null when every entry was skipped, so callers get one null case for no usable
        // pictures; for example, pics of [a, null, b] gives "a,b".
        return sb.length() > 0 ? sb.toString() : null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
