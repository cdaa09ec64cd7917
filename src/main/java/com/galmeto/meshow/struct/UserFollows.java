/*
 * Pairs a list of UserFollowInfo entries with a followsCount that nothing here ties to the size of
 * the list.
 */
package com.galmeto.meshow.struct;

import java.util.ArrayList;

public class UserFollows {
    public ArrayList<UserFollowInfo> roomList;

    public int followsCount;
}
