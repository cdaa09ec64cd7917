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

    /** Replaces the shared sponsor; null empties it like clearSponsor. */
    public static void updateSponsor(Sponsor newSponsor) {
        sponsor = newSponsor;
    }

    public static Sponsor getSponsor() {
        return sponsor;
    }

    /** True when a sponsor is set and holds a user (a real or a stealth id). */
    public static boolean hasSponsor() {
        return sponsor != null && !sponsor.isEmpty();
    }

    public static boolean isSelfSponsor() {
        return hasSponsor() && sponsor.isCurrentUser();
    }

    public static boolean isSponsor(long userId) {
        return hasSponsor() && sponsor.getUserId() == userId;
    }

    /** True when the sponsor sits on the seat with this index. */
    public static boolean isSponsorSeat(int seatIndex) {
        return hasSponsor() && sponsor.seatIndex == seatIndex;
    }

    /** 0 when there is no sponsor. */
    public static long getSponsorUserId() {
        return sponsor != null ? sponsor.getUserId() : 0;
    }

    /** null when there is no sponsor. */
    public static String getSponsorNickName() {
        return sponsor != null ? sponsor.getNickName() : null;
    }
}
