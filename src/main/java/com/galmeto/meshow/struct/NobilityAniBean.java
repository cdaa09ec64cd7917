/*
 * Describes an animation event through public type, nickname, URL, play settings, price and level
 * fields. animationType is private and can only be read through getAnimationType.
 */
package com.galmeto.meshow.struct;

public class NobilityAniBean {
    public int type;

    public String nickname;

    public String animationUrl;

    public int playType;

    public String playVideo;

    public int price;

    public int level;

    private int animationType;

    public int getAnimationType() {
        return animationType;
    }
}
