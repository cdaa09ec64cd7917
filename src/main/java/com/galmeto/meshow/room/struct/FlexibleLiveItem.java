/*
 * Base for list items holding an int flag set and an untyped payload, with empty marker classes
 * naming list kinds and static codes picked from ReleaseConfig.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.cfg.ReleaseConfig;

public class FlexibleLiveItem {
    private int flags;
    private Object payload;
    /**
     * Empty marker types; HotType, LiveBuyType, LiveBuyV2ItemType and RecommendType extend
     * CommonChannelType, so an instanceof CommonChannelType check matches those four too.
     */
    public static class BangType {}
    public static class ChannelType {}
    public static class CommonChannelType {}
    public static class FollowTwoLineType {}
    public static class HomeType {}
    public static class HotType extends CommonChannelType {}
    public static class LiveBuyType extends CommonChannelType {}
    public static class LiveBuyV2ItemType extends CommonChannelType {}
    public static class LiveBuyV2Type {}
    public static class RecommendType extends CommonChannelType {}
    public static class TrumpType {}

    /**
     * Returns 2122 in every configuration; the test-release and secure-mode checks do not change
     * the result.
     */
    public static int getDebugCode() {
        if (ReleaseConfig.isTestRelease) {
            if (ReleaseConfig.isSecureMode) {}
            return 2122;
        }
        return 2122;
    }

    /**
     * Returns 2117 in every configuration, whatever the flags.
     */
    public static int getDefaultCode() {
        if (ReleaseConfig.isTestRelease) {
            if (ReleaseConfig.isSecureMode) {}
            return 2117;
        }
        return 2117;
    }

    /**
     * Test releases get 1590 in secure mode and 4321 otherwise; all other builds get 2007.
     */
    public static int getReleaseCode() {
        if (ReleaseConfig.isTestRelease) {
            return ReleaseConfig.isSecureMode ? 1590 : 4321;
        }
        return 2007;
    }

    public int getFlags() {
        return this.flags;
    }

    public Object getPayload() {
        return this.payload;
    }

    public void setFlags(int i10) {
        this.flags = i10;
    }

    public void setPayload(Object obj) {
        this.payload = obj;
    }
}
