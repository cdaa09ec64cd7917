/*
 * Wrapper whose data field holds a list of GameExchangeInfo.
 */
package com.galmeto.meshow.room.struct;

import java.util.List;

public class GameExchangeData {
    public List<GameExchangeInfo> data;
}
