/*
 * Builds a one-line chat message from an optional name followed by a suffix. The text is styled
 * once in the constructor and reused on every bind. The name part carries a clickable span whose
 * colour depends on type, and the suffix is drawn white. A tap on the name reports targetId to
 * whatever listener setClickListener stored; the listener is read at tap time, so it can be set
 * after construction. setData only pushes the prepared text into the holder, and destroy empties
 * it.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.room.flyway.NameSpan;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;

public class MessageShareSuccess extends BaseChatMessage<ViewHolder> implements IChatMessage.MultiClickAble {

    private Context context;
    private int targetId;
    private int type;
    private int flag;
    private String name;
    private String suffix;
    private SpannableStringBuilder styledText = new SpannableStringBuilder();
    private IChatMessage.ChatClickListener clickListener;

    public MessageShareSuccess(Context context, int targetId, String name,int type, int flag, String suffix) {
        this.context = context.getApplicationContext();
        this.targetId = targetId;
        this.name = name;
        this.type = type;
        this.flag = flag;
        this.suffix = suffix;
        buildText();
    }

    /**
     * Span offsets are positions in styledText. For name "Amy" and suffix " shared", the name span
     * covers 0–3 and the white span covers 3–10. With a null name the suffix span starts at 0.
     */
    private void buildText() {
        int spanStart = 0;
        if (name != null) {
            styledText.append(name);
            NameSpan clickSpan = new NameSpan() {
                @Override
                public void onClick(View widget) {
                    super.onClick(widget);
                    if (clickListener != null) {
                        clickListener.onUserIdClick(targetId);
                    }
                }
            };
            // Type 100004 gives a pink name; every other type gives yellow.
            if (100004 == type){
                clickSpan.setColor(IChatMessage.COLOR_PINK);
            }else {
                clickSpan.setColor(IChatMessage.COLOR_YELLOW);
            }
            styledText.setSpan(clickSpan, spanStart, spanStart + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Moves the start past the name so the suffix colour does not overlap the clickable
            // span.
            spanStart += name.length();
        }
        styledText.append(suffix);
        styledText.setSpan(new ForegroundColorSpan(Color.WHITE),spanStart,spanStart+suffix.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void setData(ViewHolder targetHolder) {
        if (targetHolder == null) {
            return;
        }
        // The view itself is not clickable, so taps reach the name span through
        // LinkMovementMethod. The transparent highlight avoids a coloured box over the pressed
        // span.
        targetHolder.messageView.setClickable(false);
        targetHolder.messageView.setHighlightColor(Color.TRANSPARENT);
        targetHolder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
        targetHolder.messageView.setText(styledText);
    }

    @Override
    public void destroy() {
        if (null != styledText) {
            styledText.clear();
        }
        // Runs on every destroy, after the builder is emptied.
        FixAndroidBugUtil.clearTextLineCache();
    }

    @Override
    public void setClickListener(IChatMessage.ChatClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public String getContent() {
        return null;
    }
}
