package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class FansClubList {
    public String pathPrefix;

    public ArrayList<FansClubInfo> userFanInfoList;

    /** Number of fan clubs the user belongs to. */
    public int count;
}
