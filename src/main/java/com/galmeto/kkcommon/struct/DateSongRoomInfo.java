/*
 * Holds a room's name and its game rules text; @Keep preserves both field names.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

@Keep
public class DateSongRoomInfo {
    public String name;
    public String gameRulesContents;
}
