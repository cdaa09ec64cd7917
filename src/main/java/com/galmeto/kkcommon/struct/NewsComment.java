/*
 * Holds one comment on a news item as public serializable fields, with a field-for-field clone and
 * value equality. equals and hashCode use the same nine fields, so equal comments hash alike.
 * newsId, praiseNum, isPraise, status and newsCreateTime take no part in either, so two comments
 * that differ only in these compare equal.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class NewsComment implements Serializable, Cloneable {
	private static final long serialVersionUID = 9007400041440647494L;
	/** 评论id */
	public long commentId;
	/** 评论用户ID */
	public long userId;
	/** 发布时间 时间戳 */
	public long publishedTime;
	/** 评论内容 */
	public String content;
	/** 评论数 */
	public int commentCount;
	/** 点赞数 */
	public int likeCount;
	/**用户昵称**/
	public String nickName;
	/**用户头像**/
	public String portraitUrl;
	/** 新闻ID */
	public long newsId;

	/**是否已点赞**/
	public boolean liked = false;
	public int praiseNum;
	public int isPraise;
	/** review status of the comment */
	public int status;
	/** createTime of the news the comment belongs to */
	public long newsCreateTime;
	
	/**
	 * Object's clone copies each field as it is, so the clone shares the original's strings, which
	 * cannot change.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		NewsComment comment = (NewsComment) o;

		if (commentId != comment.commentId) return false;
		if (userId != comment.userId) return false;
		if (publishedTime != comment.publishedTime) return false;
		if (commentCount != comment.commentCount) return false;
		if (likeCount != comment.likeCount) return false;
		if (liked != comment.liked) return false;
		if (content != null ? !content.equals(comment.content) : comment.content != null)
			return false;
		if (nickName != null ? !nickName.equals(comment.nickName) : comment.nickName != null)
			return false;
		return portraitUrl != null ? portraitUrl.equals(comment.portraitUrl) : comment.portraitUrl == null;
	}

	@Override
	public int hashCode() {
		// Each long is folded into an int by XORing its high and low halves; for a commentId of
		// 0x100000005 this gives 1 XOR 5 = 4, and each later field is added after multiplying the
		// running result by 31.
		int result = (int) (commentId ^ (commentId >>> 32));
		result = 31 * result + (int) (userId ^ (userId >>> 32));
		result = 31 * result + (int) (publishedTime ^ (publishedTime >>> 32));
		result = 31 * result + (content != null ? content.hashCode() : 0);
		result = 31 * result + commentCount;
		result = 31 * result + likeCount;
		result = 31 * result + (nickName != null ? nickName.hashCode() : 0);
		result = 31 * result + (portraitUrl != null ? portraitUrl.hashCode() : 0);
		result = 31 * result + (liked ? 1 : 0);
		return result;
	}
}
