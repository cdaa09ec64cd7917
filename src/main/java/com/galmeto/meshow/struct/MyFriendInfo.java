package com.galmeto.meshow.struct;

public class MyFriendInfo {
    public int authStatus;

    public int isWhiteUser;

    public int chatFreelyNum;

    public long kgold;

    public String code;

    public int isInvitee;

    public String nickname;

    public int voiceNum;

    public int videoNum;

    public int voiceStatus;

    public int videoStatus;

    /** The recommender (inviter) of this user, 0 when there is none. */
    public long leaderId;

    /** Avatar of the recommender. */
    public String portraitPath;
}
