package com.galmeto.meshow.room.UI.vert.mgr.date;

import com.galmeto.kkcommon.struct.Sponsor;

/**
 * Holds one static sponsor shared process-wide; clearSponsor resets it to null.
 */
public class SponsorModel {
    private static Sponsor sponsor;

    public static void clearSponsor() {
        sponsor = null;
    }
}
