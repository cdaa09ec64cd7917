/*
 * The user's valid virtual id and their list of ids, each a Prop.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class UserVirtualIds {
    public Prop validId;

    public ArrayList<Prop> idList;
}
