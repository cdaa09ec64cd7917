/*
 * Bank card binding state: the int flags bindBankCard and payRoll, two tail numbers and a bank
 * name; it implements Serializable.
 */
package com.galmeto.meshow.room.struct;

import java.io.Serializable;

public class UserBindBankCardInfo implements Serializable {
    public int bindBankCard;

    public int payRoll;

    public String clientTailNumber;

    public String tailNumber;

    public String bankname;
}
