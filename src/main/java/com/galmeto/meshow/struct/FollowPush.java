/*
 * A push record for a followed user: two portrait paths, push status, user id, gender and
 * nickname.
 */
package com.galmeto.meshow.struct;

public class FollowPush {
    public String portrait_path_128;

    public String portrait_path_256;

    public int pushStatus;

    public long userId;

    public int gender;

    public String nickname;
}
