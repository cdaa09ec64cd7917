/*
 * An invitation to a lucky play: challenge type, countdown, gift icon, gameStartRecharge text, the
 * sender's portrait, gender and nickname, and gameId as a string.
 */
package com.galmeto.meshow.room.struct;

public class InvitationLuckyPlayInfo {
    public int challengeType;

    public int countDown;

    public String giftIcon;

    public String gameStartRecharge;

    public String sendUserPortrait;

    public int sendUserGender;

    public String sendUserNickname;

    public String gameId;
}
