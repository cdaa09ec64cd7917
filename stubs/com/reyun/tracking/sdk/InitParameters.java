// Stand-in for the Reyun tracking SDK (com.reyun.tracking.sdk), written from the project's calls.
package com.reyun.tracking.sdk;

/** App key, channel and device id used to start tracking. */
public class InitParameters {
    public String appKey;
    public String channelId;
    public String oaid;
}
