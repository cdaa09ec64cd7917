/*
 * Holds a single boolean openOrCloseResult, which stays false when unset.
 */
package com.galmeto.meshow.room.struct;

public class TrickResult {
    public boolean openOrCloseResult;

}
