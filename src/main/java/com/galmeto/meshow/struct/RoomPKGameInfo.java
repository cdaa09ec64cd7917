/*
 * Describes one game's configuration: id, title, icon, description, room mode, a hide flag, start
 * and end times and a list of OpenTimeInfo windows.
 */
package com.galmeto.meshow.struct;

import java.util.ArrayList;

public class RoomPKGameInfo {
    public int gameId;

    public String title;

    public ArrayList<OpenTimeInfo> openTime;

    public long startTime;

    public long endTime;

    public int roomMode;

    public boolean isHide;

    public String icon;

    public String desc;
}
