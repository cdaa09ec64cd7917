/*
 * Holds a list of RoomPKGameInfo configurations and a shared path prefix.
 */
package com.galmeto.meshow.struct;

import java.util.ArrayList;

public class RoomPKGames {
    public ArrayList<RoomPKGameInfo> gameConfList;

    public String pathPrefix;
}
