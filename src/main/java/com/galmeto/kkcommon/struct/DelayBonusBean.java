/*
 * Serializable list of DelayRedPacket entries, with one systemTime value held beside the list
 * rather than in each entry.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class DelayBonusBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<DelayRedPacket> list;
    public long systemTime;
}
