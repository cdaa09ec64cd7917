/*
 * Adds no behaviour to DateEmojiPop; it only forwards the context and action handler to the parent
 * constructor.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;

import com.galmeto.kkcommon.room.ICommonAction;

public class DateSongEmojiPop extends DateEmojiPop {

    public DateSongEmojiPop(Context context, ICommonAction commonAction) {
        super(context, commonAction);
    }

}
