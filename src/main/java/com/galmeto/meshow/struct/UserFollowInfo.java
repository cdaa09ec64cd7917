/*
 * Describes one followed user by id, nickname, gender and the portrait_path_128 path.
 */
package com.galmeto.meshow.struct;

public class UserFollowInfo {
    public long userId;

    public String nickname;

    public int gender;

    public String portrait_path_128;
}
