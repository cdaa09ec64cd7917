/*
 * One bound account: its type number, phone number and nickname.
 */
package com.galmeto.meshow.room.struct;

public class BoundAccount {
    public int type;

    public String phoneNum;

    public String nickname;
}
