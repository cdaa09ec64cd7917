package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.struct.RoomInfo;

/**
 *
 * 活动信息
 * <p> 				房间信息activityInfo
 */
public class RoomActInfo extends RoomInfo {

	/**
	 * 活动id
	 */
	public long actId;
	/**
	 * 活动类型
	 */
	public int actType;
	/**
	 * 活动是否开启
	 */
	public boolean enabled;
	/**
	 * 活动结束时间
	 */
	public long endTime;
	public long actorId;
}
