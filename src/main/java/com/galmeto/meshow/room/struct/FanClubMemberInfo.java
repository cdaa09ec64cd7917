/*
 * One fan club member: user id, original portrait path, gender, nickname, nameplate URL and club
 * name, expiry time and intimacy.
 */
package com.galmeto.meshow.room.struct;

public class FanClubMemberInfo {
    public long userId;

    public String portrait_path_original;

    public int gender;

    public String ascriptionNameplateAppURL;

    public String ascriptionFanClubName;

    public String nickname;

    public long expireTime;

    public long intimacy;
}
