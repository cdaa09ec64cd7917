package com.galmeto.kkcommon.cfg;

import com.galmeto.kkcommon.struct.BalloonWayConfig;

/**
 * Room-wide settings held by AppConfig for the room screens: the balloon flight paths parsed by
 * BalloonConfigParser, and the switch of the extra room menu (1 shows it).
 */
public class RoomConfig {

    private BalloonWayConfig balloonWayConfig;
    private int extraMenuSwitch;

    public BalloonWayConfig getBalloonWayConfig() {
        return balloonWayConfig;
    }

    public void setBalloonWayConfig(BalloonWayConfig balloonWayConfig) {
        this.balloonWayConfig = balloonWayConfig;
    }

    public int getExtraMenuSwitch() {
        return extraMenuSwitch;
    }
}
