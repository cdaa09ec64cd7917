package com.galmeto.meshow.dynamic;

/**
 * Marks dynamic items whose media may be played in the feed's video player.
 */
public interface PlayerListenter {
}
