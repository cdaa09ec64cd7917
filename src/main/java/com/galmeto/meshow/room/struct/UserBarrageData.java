/*
 * Wraps a UserBarrageInfo under a data field.
 */
package com.galmeto.meshow.room.struct;

public class UserBarrageData {
    public UserBarrageInfo data;
}
