/*
 * One invited user: sex, portrait path, nickname, join time and kgold string.
 */
package com.galmeto.meshow.struct;

public class InviteDetailInfo {
    public int sex;

    public String portraitPath;

    public String nickname;

    public long joinTime;

    public String kgold;
}
