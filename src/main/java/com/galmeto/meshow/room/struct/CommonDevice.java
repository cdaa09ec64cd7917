/*
 * Serializable device record: device id, model name and OS version.
 */
package com.galmeto.meshow.room.struct;

import java.io.Serializable;

public class CommonDevice implements Serializable {
    public String deviceId;
    public String model;
    public String osVersion;
}
