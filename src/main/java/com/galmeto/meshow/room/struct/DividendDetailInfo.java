/*
 * One dividend entry: a backAmount paired with its backChance.
 */
package com.galmeto.meshow.room.struct;

public class DividendDetailInfo {
    public int backAmount;

    public int backChance;
}
