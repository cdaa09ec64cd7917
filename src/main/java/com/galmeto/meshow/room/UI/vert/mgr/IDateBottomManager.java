package com.galmeto.meshow.room.UI.vert.mgr;

/**
 * Marks the bottom line of a date room (see DateSongBottomLineManager). No caller reaches the
 * bottom line through this type, so it declares no members.
 */
public interface IDateBottomManager {
}
