/*
 * Serializable ladder chart of SeasonStrongestKingInfo entries, a shared pathPrefix and one more
 * entry held apart for the last season.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class SeasonStrongestKingInfos implements Serializable {

    private static final long serialVersionUID = 1L;

    public String pathPrefix;
    public ArrayList<SeasonStrongestKingInfo> ladderChart;
    public SeasonStrongestKingInfo lastSeasonActorLadder;
}
