package com.galmeto.kkcommon.room.gift;

import com.galmeto.kkcommon.struct.RoomMember;

public class GiftRoomMember extends RoomMember implements Comparable<GiftRoomMember>{
	public boolean pinned = false;  //钉住
	public boolean online = false;  //上线的
	public boolean muted = false;  //禁言
	public boolean sending = false;  //正在给该成员送礼
	/***
	 * 和当前用户相关优先级
	 * 关注
	 * 管理员
	 * 最近选择
	 * **/
	public boolean priority = false;
	public boolean selected = false;
	public boolean anchor = false;
	/**
	 * A rank2 of -1 sorts ahead of any member with a higher rank2.
	 */
	public int rank2 = -1;
	/** The current user's own entry. */
	public boolean isSelf = false;
	/** The room's host (emcee) in date rooms. */
	public boolean isHost = false;
	/** A user who applied for a seat and is not seated yet. */
	public boolean isApply = false;
	/** The "all members" entry of the receiver list. */
	public boolean isAll = false;
	/** An empty entry standing for a free seat. */
	public boolean isPlaceholder = false;
	/** A receiver who is not on a mic. */
	public boolean isOffMic = false;
	/** The entry is an actor (anchor account). */
	public boolean isActor = false;
	/** Mic position of the receiver, -1 when none. */
	public int micIndex = -1;
	/** Position of the receiver in its seat list. */
	public int index;
	
	
	public GiftRoomMember(){
		super();
	}
	
	public GiftRoomMember(long uid, String nickname, int sex){
		super(uid, nickname, sex);
	}
	
	public GiftRoomMember(long uid, String nickname, String portrait, int sex){
		super(uid, nickname, portrait, sex);
	}
	
	/**
	 * Order is pinned first, then priority, then ascending rank2. Members equal in all three
	 * compare as 0.
	 */
	@Override
	public int compareTo(GiftRoomMember another) {
		// this > another 返回正值
		// this < another 返回负值
		// this = another 返回 0
		
		if(pinned != another.pinned){
			return pinned ? -1 : 1;
		}
		
		if(priority != another.priority){
			return priority ? -1 : 1;
		}
		
		if(rank2 > another.rank2){
			return 1;
		}
		
		if(rank2 < another.rank2){
			return -1;
		}
		
		return 0;
	}

}
