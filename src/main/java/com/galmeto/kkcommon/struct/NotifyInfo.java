/*
 * Carries one notification or instant message together with its target, sender, room and topic
 * details as serializable public fields. toString writes all of them on one line for logging.
 * There is no equals override, so two instances compare equal only when they are the same object.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class NotifyInfo implements Serializable {

	private static final long serialVersionUID = 3613140133050069963L;
	/** 消息的类型 */
	public String type;
	/** 任务的跳转*/
	public String gotoTarget;
	/** 消息发送给谁 */
	public long userId;
	/** 消息内容 */
	public String message;
	/** 版本号 */
	public int versionCode;
	/** 客户端发出目标 */
	public String feature;
	/** url地址 */
	public String url;
	/** 重要信息的跳转的对应描述 */
	public String description;
	/**重要信息的跳转对应title **/
	public String title;
	public long fromId;
	/** 发送人昵称 */
	public String fromNick;
	/** 头像 */
	public String portrait;
	public long toUserId;
	/**房间模式**/
	public int roomMode;
	/** 房间来源**/
	public int roomSource;
	/** 房间流地址类型**/
	public int streamType;
	/**活动id */
	public String actId;
	/**是否是通知*/
	public boolean notification;
	/**话题专题ID**/
	public long topicId;
	/**动态id*/
	public long dynamicId;
	/**话题名称*/
	public String topicName;

	/**消息内容实体类**/
	public String imContent;
	/**发送时间时间戳**/
	public long imStamp;
	/**房间名称**/
	public String imRoomName;
	/**房间ID**/
	public long imRoomId;
	/**发送人userId**/
	public long imFrom;
	/**发送人昵称**/
	public String imFromNick;

	/**
	 * Several labels differ from the field names: gotoTarget prints as gotos, message as msg,
	 * versionCode as versioncode, toUserId as to, and notification as isNotification. String
	 * values are quoted, and a null one prints as null inside the quotes.
	 */
	@Override
	public String toString() {
		return "NotifyInfo{" +
				"type='" + type + '\'' +
				", gotos='" + gotoTarget + '\'' +
				", userId=" + userId +
				", msg='" + message + '\'' +
				", versioncode=" + versionCode +
				", feature='" + feature + '\'' +
				", url='" + url + '\'' +
				", description='" + description + '\'' +
				", title='" + title + '\'' +
				", fromId=" + fromId +
				", fromNick='" + fromNick + '\'' +
				", portrait='" + portrait + '\'' +
				", to=" + toUserId +
				", roomMode=" + roomMode +
				", roomSource=" + roomSource +
				", streamType=" + streamType +
				", actId='" + actId + '\'' +
				", isNotification=" + notification +
				", topicId=" + topicId +
				", dynamicId=" + dynamicId +
				", topicName='" + topicName + '\'' +
				", imContent='" + imContent + '\'' +
				", imStamp=" + imStamp +
				", imRoomName='" + imRoomName + '\'' +
				", imRoomId=" + imRoomId +
				", imFrom=" + imFrom +
				", imFromNick='" + imFromNick + '\'' +
				'}';
	}
}
