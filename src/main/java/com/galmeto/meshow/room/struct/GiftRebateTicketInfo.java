/*
 * One rebate ticket: send total, rebate type, ticket amount and a selection flag.
 */
package com.galmeto.meshow.room.struct;

public class GiftRebateTicketInfo {
    public boolean isSelect;

    public int sendTotal;

    public int rebateType;

    public long ticketAmount;
}
