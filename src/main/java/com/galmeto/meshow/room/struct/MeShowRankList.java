/*
 * Builds a ranking in steps: entries are appended with addRank, while the current user, anchor,
 * rank total and image prefix are set on their own. The class offers setters and addRank only,
 * with no getters.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class MeShowRankList {
    /**
     * Final and created with the object, so addRank never meets null; entries keep call order, and
     * duplicates are kept.
     */
    private final ArrayList<UserRank> rankList = new ArrayList<>();

    private UserRank user;

    private AnchorBean anchor;

    private int rankTotal;

    private String imagePrefix;

    public void setUser(UserRank user) {
        this.user = user;
    }

    public void setAnchor(AnchorBean anchor) {
        this.anchor = anchor;
    }

    public void setRankTotal(int rankTotal) {
        this.rankTotal = rankTotal;
    }

    public void setImagePrefix(String imagePrefix) {
        this.imagePrefix = imagePrefix;
    }

    public void addRank(UserRank rank) {
        rankList.add(rank);
    }
}
