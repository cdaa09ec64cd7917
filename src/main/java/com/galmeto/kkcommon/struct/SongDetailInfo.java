/*
 * Serializable song state with a name, a ticket count, total and remaining time, and a
 * canGetTicket code.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class SongDetailInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String song;
    public int ticket;
    public long totalTime;
    public long leftTime;
    public int canGetTicket;
}
