package com.galmeto.meshow.room.runway;

/**
 * Marks a runway drawer that reports its run state. No caller uses it as a type, so it declares
 * no members of its own; the state accessors come from RunwayDrawer.
 */
public interface IRunInfo {
}
