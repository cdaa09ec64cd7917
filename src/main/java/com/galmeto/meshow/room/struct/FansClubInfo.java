/*
 * Describes one fan club and the user's standing in it: club name and fan count, the actor's look
 * and live data (isLive as an int, roomSource, screenType), nameplate URLs and level, join days,
 * expiry, intimacy with its min, max and todayIncrement, and the call, isSuccess and value fields.
 */
package com.galmeto.meshow.room.struct;

public class FansClubInfo {
    public String fanClubName;

    public int fanCount;

    public int gender;

    public String pathPrefix;

    public String portrait_path_original;

    public String nickname;

    public String nameplateAppURL;

    public boolean isFansDay;

    public int joinDays;

    public long expireTime;

    public String ascriptionNameplateAppURL;

    public String ascriptionFanClubName;

    public long maxIntimacy;

    public long minIntimacy;

    public long intimacy;

    public long actorId;

    public int todayIncrement;

    public int nameplateLevel;

    public String nameplatePreviewAppURL;

    public int isLive;

    public int roomSource;

    public int screenType;

    public String call;

    public boolean isSuccess;

    public String value;
}
