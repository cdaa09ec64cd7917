/*
 * Holds one gift ranking: its id, title, type, total amount and the ranked AnchorRankInfo entries.
 */
package com.galmeto.meshow.struct;

import com.galmeto.kkcommon.struct.AnchorRankInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class GiftRankInfo implements Serializable, Cloneable {
    public long totalAmount;
    public long rankId;
    public String title;
    public String rankType;
    public ArrayList<AnchorRankInfo> rankList;
}
