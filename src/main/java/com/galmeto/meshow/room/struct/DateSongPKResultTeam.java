/*
 * Team entry in a PK result: member ids, result code and name. containsCurrentUser looks up the
 * logged-in user's id from CommonSetting in memberIds, returning false for a null or empty list.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.CommonSetting;

import java.util.ArrayList;

public class DateSongPKResultTeam {
    public ArrayList<Long> memberIds;
    public int result;
    public String teamName;

    public boolean containsCurrentUser() {
        ArrayList<Long> arrayList = this.memberIds;
        return arrayList != null && arrayList.size() > 0 && this.memberIds.contains(Long.valueOf(CommonSetting.getInstance().getUserId()));
    }
}
