/*
 * Every one of the 20 private fields has a setter and no getter, so values put in through the
 * setters cannot be read back through this class's own methods. The public actorLevel is the only
 * field that can be both set and read directly.
 */
package com.galmeto.meshow.struct;

/**
 * One news item of the hot media list, as read by HotMediaParser.
 */
public class HotMedia {

    /**
     * Public field, so unlike the fields below it can be set and read without a method.
     */
    public int actorLevel;
    private long userId;
    private String nickname;
    private int gender;
    private String portraitUrl;
    private int richLevel;
    /**
     * An int, while userId is a long: an id above 2147483647 does not fit, so a wider value has to
     * be narrowed before setNewsId.
     */
    private int newsId;
    private String content;
    private long publishedTime;
    private int newsType;
    private int commentCount;
    private int rewardCount;
    private String mediaTitle;
    private int viewTimes;
    private int mediaType;
    /**
     * Four image URLs, one per size in the name, each set on its own, so any of them may stay null
     * while the others are set.
     */
    private String imageUrl128;
    private String imageUrl272;
    private String imageUrl400;
    private String imageUrl1280;
    private String mediaUrl;
    private long mediaDuration;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPublishedTime(long publishedTime) {
        this.publishedTime = publishedTime;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    public void setViewTimes(int viewTimes) {
        this.viewTimes = viewTimes;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setImageUrl128(String imageUrl128) {
        this.imageUrl128 = imageUrl128;
    }

    public void setImageUrl272(String imageUrl272) {
        this.imageUrl272 = imageUrl272;
    }

    public void setImageUrl400(String imageUrl400) {
        this.imageUrl400 = imageUrl400;
    }

    public void setImageUrl1280(String imageUrl1280) {
        this.imageUrl1280 = imageUrl1280;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public void setMediaDuration(long mediaDuration) {
        this.mediaDuration = mediaDuration;
    }
}
