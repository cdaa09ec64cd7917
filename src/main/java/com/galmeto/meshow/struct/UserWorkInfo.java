/*
 * Serializable record of a recorded work that converts itself into a UserNews.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.NewsMediaSource;
import com.galmeto.kkcommon.struct.UserNews;

import java.io.Serializable;

@Keep
public class UserWorkInfo implements Serializable {
	public long id; // 存贮时间
	public String song; // 录音名称
	public String videoImgUrl;
	public String recommendTime; // 推荐时间
	public String performVideoUrl;  // 录音地址

	/**
	 * Makes a new UserNews of type 3 on each call; the video image URL fills logo, path and cover,
	 * and the recording URL goes into name.
	 */
	public UserNews convert2News() {
		UserNews news = new UserNews();
		news.newsType = 3;
		news.createTime = this.id;
		news.summary = this.song;
		NewsMediaSource mediaSource = new NewsMediaSource();
		mediaSource.name = performVideoUrl;
		mediaSource.logo = this.videoImgUrl;
		mediaSource.path = this.videoImgUrl; //作他用
		mediaSource.cover = this.videoImgUrl; // 作他用
		news.mediaSource = mediaSource;
		return news;
	}

	/**
	 * A null card returns the plain conversion; otherwise six card values are packed into
	 * unrelated news fields, such as the nickname into thumbnail.
	 */
	public UserNews convert2News(NameCardInfo item) {
		 UserNews news = convert2News();
		 if(item == null){
			 return  news;
		 }
		 news.newsId = item.getUserId();
		 news.mediaType = item.getSex();
		 news.thumbnail = item.getNickName();
		 news.videoUrl = item.getPortraitUrl();
		 news.picCount = item.getRoomSource();
		 news.repostCount = item.getStreamType();
		 return news;
	}

}
