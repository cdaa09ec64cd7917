/*
 * Invite summary: type, code, long amount, invite and auth counts.
 */
package com.galmeto.meshow.struct;

public class InviteInfo {
    public int type;

    public String code;

    public long amount;

    public int inviteNum;

    public int authNum;
}
