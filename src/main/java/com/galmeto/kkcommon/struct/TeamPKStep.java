/*
 * Serializable step update with a leftTime and a list of boxed Integer rounds.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamPKStep implements Serializable {

    private static final long serialVersionUID = 1L;

    public long leftTime;
    public ArrayList<Integer> rounds;
}
