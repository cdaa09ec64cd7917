/*
 * Serializable winner profile; userId here is an int, while the other records in this package use
 * long ids.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class WelfareLotteryUserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int userId;
    public String portraitUrl;
    public int gender;
    public String nickName;
}
