package com.galmeto.kkcommon.struct;

public class Sponsor extends DateSeat {

	public int sponsorType;

	/**
	 * Also resets sponsorType to 0 after the base seat is cleared.
	 */
	@Override
	public void clearSeat() {
		super.clearSeat();
		this.sponsorType = 0;
	}

	@Override
	public Sponsor clone() {
		Sponsor i = null;
		i = (Sponsor) super.clone();
		return i;
	}
}
