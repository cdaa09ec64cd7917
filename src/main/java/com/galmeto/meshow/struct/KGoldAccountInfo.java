/*
 * Three int account flags, a name and a long balance.
 */
package com.galmeto.meshow.struct;

public class KGoldAccountInfo {
    public int isBindPhone;

    public int isRealNameAuthentication;

    public int isBindZf8;

    public String name;

    public long txBalance;
}
