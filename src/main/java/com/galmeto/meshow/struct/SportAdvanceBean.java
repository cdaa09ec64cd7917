/*
 * Describes one upcoming match: its name, status code, start time, room id, and each participant's
 * name and logo.
 */
package com.galmeto.meshow.struct;

public class SportAdvanceBean {
    public String firstParticipantPhoneLogo;

    public String secondParticipantPhoneLogo;

    public String matchName;

    public int status;

    public long startTime;

    public String firstParticipantName;

    public String secondParticipantName;

    public long roomId;
}
