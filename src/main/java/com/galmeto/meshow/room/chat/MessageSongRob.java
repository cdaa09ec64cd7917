/*
 * Shows a song-grab chat line made of a coloured prefix and the song name, plus a grab button when
 * showButton is set. Tapping the button submits one RobLiveReq for liveId. A positive response
 * sets robbed, shows a toast and fires the callback. The button's look is chosen from robbed only
 * inside setData, so the grabbed style appears on the next bind. The robbed and requesting flags
 * are the state that blocks repeat taps.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.room.chat.ButtonHolder;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.RobLiveReq;
import com.galmeto.kkcommon.struct.BooleanData;

/**
 * 抢麦消息
 */

public class MessageSongRob extends MessageButton {

    /**
     * Becomes true only on a successful response whose data is true, and nothing resets it.
     */
    private boolean robbed = false;
    private boolean requesting = false;
    private SpannableStringBuilder prefixText = new SpannableStringBuilder();
    private SpannableStringBuilder fullText = new SpannableStringBuilder();
    private SpannableStringBuilder spareText = new SpannableStringBuilder();
    private Context context;
    private long liveId;
    private Callback0 callback;
    private String songName;
    private boolean showButton;

    public MessageSongRob(Context context, String songName, long liveId, boolean showButton, Callback0 callback) {
        this.context = context;
        this.songName = songName;
        this.liveId = liveId;
        this.callback = callback;
        this.showButton = showButton;
        this.robbed = false;
    }

    @Override
    public void destroy() {
        fullText.clear();
        spareText.clear();
        prefixText.clear();
    }

    @Override
    public void setData(ButtonHolder holder) {
        // Both builders are cleared before use, so rebinding the same message rebuilds the text
        // instead of appending it a second time.
        String prefix = ResourceUtil.getStringById(R.string.song_rob_prefix);
        // Matches the paint's size to the view's current text size before the new text is set.
        holder.secondButton.getPaint().setTextSize(holder.secondButton.getTextSize());

        prefixText.clear();
        fullText.clear();
        prefixText.append(prefix);
        prefixText.setSpan(new ForegroundColorSpan(ResourceUtil.getColorById(R.color.song_rob_prefix_color)), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        fullText.append(prefixText);
        fullText.append(songName);

        // Removes any container listener left from an earlier bind of this holder, so only the
        // button reacts to taps.
        holder.container.setOnClickListener(null);
        holder.secondButton.setText(fullText);
        if (showButton) {
            holder.firstButton.setVisibility(View.VISIBLE);
            if (robbed) {
                holder.firstButton.setText(R.string.song_rob_robbed);
                holder.firstButton.setBackgroundResource(R.drawable.song_rob_robbed_bg);
                holder.firstButton.setTextColor(ContextCompat.getColor(context, R.color.song_rob_robbed_text));
            } else {
                holder.firstButton.setText(R.string.song_rob_button);
                holder.firstButton.setTextColor(ContextCompat.getColor(context, R.color.song_rob_button_text));
                holder.firstButton.setBackgroundResource(R.drawable.song_rob_button_bg);
            }
            // Set again on every bind, so a reused holder's button always points at the message it
            // now shows.
            holder.firstButton.setOnClickListener(this::onRobClick);
        } else {
            holder.firstButton.setVisibility(View.GONE);
        }
    }

    private void onRobClick(View v) {
        if (!robbed && !requesting) {
            // robbed changes only when the response arrives, so taps are ignored while a request
            // is pending.
            requesting = true;
            sendRobRequest(liveId);
        }
    }

    private void sendRobRequest(long liveId) {
        // onRobResponse is passed as the handler for the parsed result.
        HttpTaskManager.getInstance().submit(new RobLiveReq(context, liveId, 1, this::onRobResponse));
    }

    private void onRobResponse(ObjectValueParser<BooleanData> parser) throws Exception {
        // Cleared before success is checked, so a failed or false response lets the user tap
        // again.
        requesting = false;
        if (parser.isSuccess()) {
            BooleanData data = parser.getValue();
            if (data != null && data.data) {
                robbed = true;
                Util.showToastById(R.string.song_rob_success);
                // The callback is optional; the grab is still recorded without it.
                if (callback != null) {
                    callback.invoke();
                }
            }
        }
    }

    @Override
    public String getContent() {
        return null;
    }
}
