/*
 * Describes one seat in a room together with its occupant's details.
 */
package com.galmeto.meshow.room.struct;

public class RoomSeat{
	public long  userId;
	public String name;
	public int gender;
	public String avatar;
	public int index;
	public int state;
	public boolean occupied;

	/**
	 * Two seats are equal when their index matches, whoever sits there. hashCode also uses only
	 * index, so collections treat each index as a single seat.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		RoomSeat other = (RoomSeat) o;
		if (index != other.index)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + index;
		return result;
	}

	/**
	 * The text lists only name, gender and avatar; index, userId, state and occupied are left out.
	 */
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("RoomSeat[");
		strBuilder.append("name:" + this.name + ",");
		strBuilder.append("gender:" + this.gender + ",");
		strBuilder.append("seatAvatar=" + this.avatar +"]");
		return strBuilder.toString();
	}
	
}
