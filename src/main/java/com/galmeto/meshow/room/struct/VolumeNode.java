/*
 * Ticket figures: utId, ticketId and propId, plus a remaining count and a count.
 */
package com.galmeto.meshow.room.struct;

public class VolumeNode {
    public long utId;

    public long ticketId;

    public int remainCount;

    public long propId;

    public int count;
}
