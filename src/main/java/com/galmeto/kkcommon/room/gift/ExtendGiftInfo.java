/*
 * Holds one int value, default 0, with equality and hash based only on that value and on an exact
 * class match.
 */
package com.galmeto.kkcommon.room.gift;

import java.util.Objects;

public class ExtendGiftInfo {

    public int value = 0;

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        if(o == null || getClass() != o.getClass()) return false;
        ExtendGiftInfo that = (ExtendGiftInfo) o;
        return value == that.value;
    }

    @Override
    public int hashCode() {
        return Objects.hash(value);
    }

}
