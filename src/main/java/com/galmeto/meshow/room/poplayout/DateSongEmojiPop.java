package com.galmeto.meshow.room.poplayout;

/**
 * Inherits all behaviour from DateEmojiPop unchanged.
 */
public class DateSongEmojiPop extends DateEmojiPop {

}
