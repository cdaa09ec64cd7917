/*
 * Base for cyan welcome lines. The constructor lets a subclass fill the shared builder through
 * buildContent, and setData binds it under a placeholder avatar with link handling, so clickable
 * spans in the subclass text can respond. destroy empties the builder.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.meshow.room.R;

public abstract class MessageWelcomeEnter extends BaseChatMessage<ViewHolder> {
    private Context context;

    private SpannableStringBuilder contentBuilder = new SpannableStringBuilder();

    public MessageWelcomeEnter(Context context, OnUrlClickListener urlClickListener) {
        this.context = context.getApplicationContext();

        applyColorSpan(context);
        // This call runs inside the superclass constructor, so any subclass field initialisers
        // have not run yet when buildContent is called.
        buildContent(context, urlClickListener, contentBuilder);
    }

    @Override
    public void destroy() {
        // After this the builder is empty, so a later setData would show blank text.
        contentBuilder.clear();
    }

    @Override
    public void setData(ViewHolder holder) {
        if (holder == null) {
            return;
        }

        Glide.with(context.getApplicationContext())
                .asBitmap()
                .load(R.drawable.drawableWelcomePlaceholder)
                .into(holder.avatarView);

        holder.messageView.setClickable(false);
        holder.messageView.setHighlightColor(Color.TRANSPARENT);
        // Link movement lets any clickable spans in the subclass text respond; the transparent
        // highlight hides the pressed colour.
        holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.messageView.setText(contentBuilder);
    }

    public void applyColorSpan(Context context) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(IChatMessage.COLOR_CYAN);
        contentBuilder.setSpan(colorSpan, 0, contentBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Implementations append their text to textBuilder and may span it; urlClickListener may be
     * null, as MessageWelcomeUserEnter passes.
     */
    protected abstract void buildContent(Context context, OnUrlClickListener urlClickListener, SpannableStringBuilder textBuilder);
}
