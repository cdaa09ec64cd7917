/*
 * One saved login: account, avatar, token and password strings.
 */
package com.galmeto.meshow.struct;

public class LoginLog {
    public String account;

    public String avatar;

    public String token;

    public String password;
}
