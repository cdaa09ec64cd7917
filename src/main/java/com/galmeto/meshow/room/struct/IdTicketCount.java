/*
 * A Prop list plus lucky, gold and silver ticket counts.
 */
package com.galmeto.meshow.room.struct;

import java.util.List;

public class IdTicketCount {
    public List<Prop> propList;

    public int luckyTicketCount;

    public int goldTicketCount;

    public int silverTicketCount;
}
