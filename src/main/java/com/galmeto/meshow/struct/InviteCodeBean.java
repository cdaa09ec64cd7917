/*
 * Holds a single invite code string in a public field.
 */
package com.galmeto.meshow.struct;

public class InviteCodeBean {
    public String inviteCode;
}
