/*
 * Wraps the user's tickets as a list of Prop entries.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class TicketsAsset {
    public ArrayList<Prop> ticketList;
}
