package com.galmeto.meshow.room.struct;

public class EmotionalFriendWhiteList {
    public String list;
}
