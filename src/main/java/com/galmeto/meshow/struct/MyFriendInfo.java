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
}
