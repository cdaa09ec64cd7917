/*
 * Sends date emojis for the host as a title-change message with the sender and seat.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;

import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;

public class DateHostEmojiPop extends DateEmojiPop{
    public DateHostEmojiPop(Context context, ICommonAction iCommonAction) {
        super(context, iCommonAction);
    }

    @Override
    protected void sendEmoji(long sender, int seat) {
        // Does nothing when no common action was supplied.
        if (commonAction != null)
            commonAction.onTitleChanged(SocketMessagFormer.buildDateEmojiMessage(sender, seat));
    }
}
