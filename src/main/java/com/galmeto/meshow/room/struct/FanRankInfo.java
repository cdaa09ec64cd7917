/*
 * One fan rank entry: position, user look and id, nameplate level, and intimacy with preIntimacy
 * and gapIntimacy beside it.
 */
package com.galmeto.meshow.room.struct;

public class FanRankInfo {
    public int position;

    public String pathPrefix;

    public String portrait_path_original;

    public int gender;

    public String nickname;

    public int preIntimacy;

    public int intimacy;

    public long userId;

    public long gapIntimacy;

    public int nameplateLevel;
}
