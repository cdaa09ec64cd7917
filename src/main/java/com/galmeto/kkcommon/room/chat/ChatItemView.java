/*
 * Text view for one chat line that serves as the refresh target for animated spans through
 * ISpanRefresh. onRefresh schedules an invalidate after the given delay, and it is skipped if the
 * view is not shown. Setting a new message cancels any pending invalidate and calls setData(null)
 * on the previous message before replacing it.
 */
package com.galmeto.kkcommon.room.chat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.galmeto.apng.span.ISpanRefresh;

public class ChatItemView extends AppCompatTextView implements ISpanRefresh {
    private static final String TAG = ChatItemView.class.getSimpleName();
    private IChatMessage chatMessage;

    private long lastRefreshTime = -1;

    private final Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            if (ChatItemView.this.isShown()) {
                ChatItemView.this.invalidate();
            }
        }
    };

    public ChatItemView(Context context, AttributeSet attrs) {
        // Built on the application context, so the view does not keep the activity that inflated
        // it.
        super(context.getApplicationContext(), attrs);
    }

    public ChatItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context.getApplicationContext(), attrs, defStyleAttr);
    }

    @Override
    public void onRefresh(long delay) {
        postDelayed(invalidateRunnable, delay);
    }

    public void setChatMessage(IChatMessage chatMessage) {
        // Cancels a refresh queued for the old message so it does not redraw after the swap.
        removeCallbacks(invalidateRunnable);
        if (this.chatMessage != null) {
            this.chatMessage.setData(null);
        }
        this.chatMessage = chatMessage;
    }

}
