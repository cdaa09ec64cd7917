/*
 * Pairs a CpPlaySeat list with an inCpPlay flag. The empty constructor leaves the list null and
 * the flag false; getCpPlayInfos returns the stored list itself.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.struct.CpPlaySeat;
import java.util.List;

public class CpDataInfo {
    private List<CpPlaySeat> cpPlayInfos;

    private boolean inCpPlay;

    public CpDataInfo() {
    }

    public CpDataInfo(List<CpPlaySeat> cpPlayInfos, boolean inCpPlay) {
        this.cpPlayInfos = cpPlayInfos;
        this.inCpPlay = inCpPlay;
    }

    public List<CpPlaySeat> getCpPlayInfos() {
        return cpPlayInfos;
    }

    public boolean getInCpPlay() {
        return inCpPlay;
    }
}
