/*
 * Wraps a SongTicketInfo under a data field.
 */
package com.galmeto.meshow.room.struct;

public class SongTicketData {
    public SongTicketInfo data;
}
