/*
 * Renders a follow-guide chat row: the message view is hidden, and the tag view shows guide text
 * with a leading icon. Whether the tag is visible depends on hintShown, which
 * HideFollowHintRunnable clears while also hiding the bound tag. getContent returns null. destroy
 * dismisses the progress dialog and clears the handler's queued work if either is set.
 */
package com.galmeto.meshow.room.chat;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.room.R;

public class MessageGuideFollow extends BaseChatMessage<ViewHolder> implements IChatMessage.FollowClickAble {

    private Handler handler;

    private CustomProgressDialog progressDialog;
    /**
     * These two fields are package-private so HideFollowHintRunnable can reach the bound holder
     * and the flag.
     */
    ViewHolder holder;
    boolean hintShown;


    @Override
    public String getContent() {
        return null;
    }

    @Override
    public void setData(final ViewHolder holder) {
        if (holder == null) return;
        this.holder = holder;
        Drawable drawable = holder.tagView.getContext().getResources().getDrawable(R.drawable.guide_follow_icon);
        // setCompoundDrawables uses the drawable's current bounds, so they must be set here or the
        // icon would have no size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.messageView.setVisibility(View.GONE);
        // Each bind re-applies visibility from hintShown, so a reused holder shows this message's
        // current hint state.
        if (this.hintShown) {
            holder.tagView.setVisibility(View.VISIBLE);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }
        holder.tagView.setText(R.string.guide_follow_text);
        holder.tagView.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void destroy() {
        if (progressDialog != null)
            progressDialog.dismiss();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

}
