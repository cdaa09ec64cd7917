/*
 * Song ticket figures as ints: the tickets left, the available quantity and a total time.
 */
package com.galmeto.meshow.room.struct;

public class SongTicketInfo {
    public int leftTicket;

    public int availableQuantity;

    public int totalTime;
}
