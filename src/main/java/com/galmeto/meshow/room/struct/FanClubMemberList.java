/*
 * Fan club members with one pathPrefix stored for the whole list.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class FanClubMemberList {
    public String pathPrefix;

    public ArrayList<FanClubMemberInfo> fanClubMemberList;
}
