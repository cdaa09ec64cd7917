/*
 * Keeps song-identity state in static fields shared across the process: two flags and the seat
 * treated as the identity holder. isIdentityUser and isSelfIdentity compare user ids against that
 * seat.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.struct.DateSeat;

public class DateSongIdentityModel {

	public static boolean songIdentityActive;

	public static boolean songIdentityPending;

	private static DateSeat identitySeat;

	public static void setSongIdentityActive(boolean active) {
		songIdentityActive = active;
	}

	public static boolean isSongIdentityActive() {
		return songIdentityActive;
	}

	public static boolean isSongIdentityPending() {
		return songIdentityPending;
	}

	public static void setSongIdentityPending(boolean pending) {
		songIdentityPending = pending;
	}

	/**
	 * Seats that are null or have no positive user id clear the stored seat instead of replacing
	 * it.
	 */
	public static void setIdentitySeat(DateSeat seat) {
		if(seat!=null&&seat.getUserId()>0){
			identitySeat=seat;
		}
		else {
			identitySeat=null;
		}
	}

	public static DateSeat getIdentitySeat() {
		return identitySeat;
	}
	public static void clearIdentitySeat() {
		identitySeat=null;
	}
	/**
	 * False while no seat is stored; otherwise compares against that seat's current user id.
	 */
	public static boolean  isIdentityUser(long userId) {
		if(identitySeat!=null&&userId==identitySeat.getUserId()){
			return true;
		}
		return false;
	}

	public static boolean isSelfIdentity() {
		return isIdentityUser(CommonSetting.getInstance().getUserId());
	}

}
