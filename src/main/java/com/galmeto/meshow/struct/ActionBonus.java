package com.galmeto.meshow.struct;

/**
 * Adds action fields to the sequence and minLevel inherited from Bonus.
 */
public class ActionBonus extends Bonus {
    public long   actionValue;
    public String actionName;
    public String actionDesc;
    public long   actionTime;
    public int    actionLevel;
}
