/*
 * Holds one comment on a post: the author's portrait, gender, rich level, nickname and user id,
 * plus the news and comment ids, the time and the text. Every field is private and has only a
 * setter, so no method of this class reads a value back out. The setters can be called in any
 * order, and each one only overwrites its own field.
 */
package com.galmeto.meshow.struct;

public class UserDynamicComment {
    private String portraitPath48;

    private int gender;

    private int richLevel;

    private int newsId;

    private int commentId;

    private long commentTime;

    private String content;

    private String nickname;

    private long userId;

    public void setPortraitPath48(String portraitPath48) {
        this.portraitPath48 = portraitPath48;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setCommentTime(long commentTime) {
        this.commentTime = commentTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
