/*
 * A FamilyInfo list with its int count and a path prefix.
 */
package com.galmeto.meshow.struct;

import com.galmeto.kkcommon.struct.FamilyInfo;
import java.util.ArrayList;

public class FamilyInfoList {
    public String pathPrefix;

    public ArrayList<FamilyInfo> familyInfos;

    public int familyCount;
}
