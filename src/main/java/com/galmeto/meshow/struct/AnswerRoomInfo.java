/*
 * Two address strings, liveAddress and nodeAddress, as public fields.
 */
package com.galmeto.meshow.struct;

public class AnswerRoomInfo {
    public String liveAddress;

    public String nodeAddress;
}
