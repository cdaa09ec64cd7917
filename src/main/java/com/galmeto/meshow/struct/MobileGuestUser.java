/*
 * Holds a guest user's id, area and city codes and nickname as public fields.
 */
package com.galmeto.meshow.struct;

public class MobileGuestUser {
    public long userId;

    public int area;

    public int city;

    public String nickname;
}
