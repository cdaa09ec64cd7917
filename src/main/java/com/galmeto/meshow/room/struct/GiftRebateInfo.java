/*
 * Rebate ticket options for the gift named by giftId.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class GiftRebateInfo {
    public ArrayList<GiftRebateTicketInfo> giftRebateDTOList;

    public int giftId;
}
