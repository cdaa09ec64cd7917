/*
 * Shows a fixed, non-interactive chat line announcing the end of a PK punishment. The constructor
 * builds the text once: showFlag picks one of two strings, a common suffix is added, and the
 * result is underlined in cyan. setData only puts that text on the view. punishType and isPunished
 * are stored but do not affect the text.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.util.MessageBuilder;

public class MessagePKPunishmentFinish extends BaseChatMessage<ViewHolder> implements IChatMessage.MultiClickAble {

    private boolean showFlag = false;
    private SpannableStringBuilder textBuilder = new SpannableStringBuilder();
    private SpannableStringBuilder messageBuilder = new SpannableStringBuilder();
    private Context context;
    private int punishType;
    private boolean isPunished;

    public MessagePKPunishmentFinish(Context context, boolean showFlag, int punishType, boolean isPunished) {
        super();
        this.context = context;
        this.showFlag = showFlag;
        this.punishType = punishType;
        this.isPunished = isPunished;
        // Called after all fields are set, because buildMessage reads showFlag and context.
        buildMessage();
    }

    private void buildMessage() {
        MessageBuilder builder = new MessageBuilder();

        // messageBuilder is replaced by the builder's result, so the initial empty instance is
        // discarded.
        messageBuilder = builder.addUnderlinedText(new StringBuilder()
                    .append(showFlag ? context.getString(R.string.pk_punish_finish_flag_on) : context.getString(R.string.pk_punish_finish_flag_off))
                    .append(context.getString(R.string.pk_punish_finish_suffix))
                    .toString(), IChatMessage.COLOR_CYAN)
                .buildPlainText();
    }

    @Override
    public void destroy() {
        textBuilder.clear();
        messageBuilder.clear();
    }

    /**
     * Left empty, so this message never reports clicks.
     */
    @Override
    public void setClickListener(IChatMessage.ChatClickListener clickListener) {

    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public void setData(ViewHolder holder) {
        if (holder == null) {
            return;
        }

        holder.messageView.setText(messageBuilder);
    }
}
