/*
 * A delivery option given as a code and a name.
 */
package com.galmeto.meshow.room.struct;

public class DeliveryInfo {
    public String code;

    public String name;
}
