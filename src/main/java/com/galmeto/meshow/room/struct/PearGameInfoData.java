/*
 * Wraps a list of feature module configurations under the field data.
 */
package com.galmeto.meshow.room.struct;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class PearGameInfoData {

    public ArrayList<PearGameInfo> data;
}
