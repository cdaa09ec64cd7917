package com.galmeto.kkbasiclib.pop;

/**
 * Room popup that asks the user to bind a phone number.
 */
public interface BaseBindPhonePoper extends RoomPopable {
}
