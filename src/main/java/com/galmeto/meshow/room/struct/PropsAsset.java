/*
 * Wraps the user's props as a list of Prop entries.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class PropsAsset {
    public ArrayList<Prop> userPropList;
}
