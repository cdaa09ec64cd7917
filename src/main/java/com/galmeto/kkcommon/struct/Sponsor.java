package com.galmeto.kkcommon.struct;

import com.galmeto.meshow.room.UI.vert.mgr.date.SponsorModel;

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

	/**
	 * Makes this freshly parsed sponsor the shared one that the room UI reads.
	 */
	public void refresh() {
		SponsorModel.updateSponsor(this);
	}
}
