/*
 * A white list held as a List of Long values.
 */
package com.galmeto.meshow.room.struct;

import java.util.List;

public class EmotionalFriendWhiteList {
    public List<Long> list;
}
