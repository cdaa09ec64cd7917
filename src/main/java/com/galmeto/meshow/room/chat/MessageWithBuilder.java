/*
 * Shows chat text produced by a MessageBuilder. The constructor takes the builder's plain text at
 * once and registers a BuilderTextCallback, so text the builder delivers later arrives through
 * onTextReady. setData remembers the holder it binds, and updateText uses that holder to redraw in
 * place when replacement text comes after binding. destroy empties the text and recycles the
 * holder; setClickListener only stores the listener.
 */
package com.galmeto.meshow.room.chat;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.meshow.room.chat.util.MessageBuilder;

import kotlin.Unit;

public class MessageWithBuilder extends BaseChatMessage<ViewHolder> implements IChatMessage.MultiClickAble {
    Callback0 readyCallback;
    Callback1<SpannableStringBuilder> textCallback;

    private SpannableStringBuilder text;
    private ViewHolder holder;
    private IChatMessage.ChatClickListener clickListener;

    public MessageWithBuilder(MessageBuilder builder) {
        KKNullCheck.ifNotEmpty(readyCallback, Callback0::invoke);

        // The plain text is taken before the listener is registered, so setData has something to
        // show even if the builder never calls back.
        text = builder.buildPlainText();
        builder.setListener(new BuilderTextCallback(this));
        KKNullCheck.ifNotEmpty(textCallback, this::deliverText);
    }

    private void deliverText(Callback1<SpannableStringBuilder> callback) {
        callback.invoke(text);
    }

    /**
     * Rebinds the last holder seen while it still shows this message's text. Otherwise the text is
     * only stored and appears on the next bind.
     */
    private Unit updateText(SpannableStringBuilder text) {
        // This check must run before this.text is replaced, otherwise it would compare against the
        // new text; a holder since rebound to another message shows different text and is left
        // untouched.
        boolean shown = holder != null && TextUtils.equals(holder.messageView.getText(), this.text);
        this.text = text;
        if (shown) setData(holder);
        return null;
    }

    @Override
    public void setData(ViewHolder holder) {
        if (holder == null) {
            return;
        }
        // Kept so updateText can redraw when text arrives later; a null holder returns early and
        // leaves the previous one in place.
        this.holder = holder;

        holder.messageView.setText(text);
    }

    @Override
    public void destroy() {
        // Empties the stored text in place, then recycles and forgets the last bound holder if there is one.
        text.clear();

        if (holder != null) {
            holder.recycle();
            holder = null;
        }
    }

    @Override
    public void setClickListener(IChatMessage.ChatClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public String getContent() {
        return null;
    }

    /**
     * Called through BuilderTextCallback when the builder has new text; all work happens in
     * updateText.
     */
    public Unit onTextReady(SpannableStringBuilder builder) {
        updateText(builder);
        return null;
    }
}
