/*
 * Room member record built on the user profile, adding the room id, the mys-platform id, identity,
 * ranking, badges and mute and speaking flags. equals can match a member by its plain userId or by
 * its mysUserId, so two objects built from different ids may count as the same person. toString
 * writes the profile and member fields into one log line.
 */
package com.galmeto.kkcommon.struct;

import com.galmeto.kkbasiclib.struct.LevelNode;

import java.util.ArrayList;

/**
 * 进入房间游客列表结构体。
 */
public class RoomMember extends UserProfile {
	private static final long serialVersionUID = 1L;

	public int state = -1;

	/**
	 * 所属房间id。
	 */
	public long roomId;
	/**
	 * mys 平台用户的唯一id。
	 */
	public long mysUserId;
	/**
	 * 用户身份。
	 */
	public int identity;

	/**
	 * 座驾类别。
	 */
	public int userType = 1;

	public boolean isVisible = true;
	/**
	 * 麦位点正在说话显示状态灯
	 */
	public boolean isSpeaking = false;

	public int rank;

	/**
	 * 用户被踢次数
	 */
	public int kickCount;

	public int memberLevel;

	public int sortIndex;

	public long artistId;

	public ArrayList<Integer> badgeIds;

	/**
	 * 用户是否被禁言
	 */
	public boolean isMuted;
	/** Room role level of the member as sent by the server. */
	public int mountLevel;

	/** Client platform of the member. */
	public int platform;

	public RoomMember() {
	}

	/**
	 * Narrows the inherited clone to RoomMember and does no copying of its own, so badgeIds is
	 * whatever the inherited clone leaves it.
	 */
	@Override
	public RoomMember clone() {
		return (RoomMember) super.clone();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match is required, so another UserProfile subclass such as RoomInfo never
		// equals a RoomMember; matching userIds then decide at once.
		if (getClass() != obj.getClass())
			return false;
		RoomMember other = (RoomMember) obj;
		if (userId == other.userId)
			return true;

		// Otherwise the mys ids decide. Two mys members compare mysUserId with mysUserId, and a
		// mys member compares its mysUserId with a plain member's userId; e.g. a mys member with
		// mysUserId 7 equals a plain member with userId 7. Two plain members with different
		// userIds are unequal.
		boolean ret = false;
		if (this.isMys() && other.isMys()) {
			ret = this.mysUserId == other.mysUserId;
		} else if (this.isMys()) {
			if (this.mysUserId == other.userId){
				ret = true;
			}
		} else if (other.isMys()) {
			if (this.userId == other.mysUserId){
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * No id feeds the hash, since equals can match members across userId and mysUserId; every
	 * member hashes to 31 * 1 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result;
		return result;
	}

	@Override
	public String toString() {
		// levelNode is appended only when non-null; otherwise an empty string takes its place.
		StringBuilder sb = new StringBuilder();
		sb.append("RoomMember:[userid=").append(userId)
                .append(",luckId = ").append(getLuckId())
                .append(",userName=").append(getNickName())
				.append(",identity=").append(identity)
				.append(",avatarUrl=").append(portraitUrl).append(",gender=")
				.append(sex).append(",actorLevel=").append(actorLevel)
				.append(",richLevel=").append(richLevel).append(",vipId=")
				.append(vip).append(",portrait=").append(portraitUrl)
				.append(",state=").append(state).append(",sortIndex=")
				.append(sortIndex).append("] ")
				.append(null == levelNode ? "" : levelNode.toString())
                .append(",luckId=").append(luckId)
                .append(",luckidIslight=").append(luckidIslight)
                .append(",artistId=").append(artistId)
                .append(",luckNewIdType=").append(luckNewIdType);
		return sb.toString();
	}

	/**
	 * rank is also set by the three-argument constructor; nothing here bounds the position.
	 */
	public void setRank(int position) {
		rank = position;
	}

	/**
	 * The name goes through the inherited setNickName, and the other fields keep their declared
	 * defaults, such as state -1, userType 1 and isVisible true.
	 */
	public RoomMember(long id, String name, int position) {
		userId = id;
		setNickName(name);
		rank = position;
	}

	public RoomMember(long id, String name) {
		userId = id;
		setNickName(name);
	}

	/**
	 * Also fills the inherited portrait256Url and sex fields.
	 */
	public RoomMember(long id, String name, String portrait256Url, int sex) {
		userId = id;
		setNickName(name);
		this.portrait256Url = portrait256Url;
		this.sex = sex;
	}
}
