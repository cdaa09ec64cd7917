/*
 * Serializable account details: verify status, phone number and whether to show it, a list of
 * bound accounts, user id and retrieve type.
 */
package com.galmeto.meshow.struct;

import com.galmeto.meshow.room.struct.BoundAccount;
import java.io.Serializable;
import java.util.ArrayList;

public class GetAccountInfo implements Serializable {
    public int verifyStatus;

    public String phoneNum;

    public ArrayList<BoundAccount> boundAccounts;

    public boolean showPhoneNum;

    public long userId;

    public int retrieveType;
}
