/*
 * Runway manager whose constructor gives the base class only null and zero.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

public class DateSongRunwayManager extends RunwayManager {

    protected DateSongRunwayManager() {
        super(null, null, null, 0, null);
    }
}
