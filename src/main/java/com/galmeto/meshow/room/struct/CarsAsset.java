/*
 * A list of car Prop entries together with a ucId value.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class CarsAsset {
    public ArrayList<Prop> carList;

    public long ucId;
}
