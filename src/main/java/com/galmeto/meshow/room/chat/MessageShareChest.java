/*
 * Builds a single cyan chat line for a chest event, with text chosen by chest type at
 * construction, and binds it to a ViewHolder with an optional share tag. The chest type, id,
 * amount and listener stay in package-visible fields. destroy empties the text and clears a text
 * line cache.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.fix.FixAndroidBugUtil;
import com.galmeto.meshow.room.R;

public class MessageShareChest extends BaseChatMessage<ViewHolder> implements IChatMessage.ShareClickAble {
    private SpannableStringBuilder messageText = new SpannableStringBuilder();
    private Context appContext;
    int chestType;
    long chestId;
    int amount;
    String displayName;
    IChatMessage.ChatClickListener clickListener;
    /**
     * When true, setData hides the share tag instead of showing it.
     */
    private final boolean hideShareButton;

    public MessageShareChest(Context context, int type, long chestId, String displayName, int amount, boolean hideShareButton, IChatMessage.ChatClickListener listener) {
        this.appContext = context.getApplicationContext();
        this.chestType = type;
        this.chestId = chestId;
        this.displayName = displayName;
        this.amount = amount;
        this.hideShareButton = hideShareButton;
        this.clickListener = listener;
        buildText();
    }

    @Override
    public String getContent() {
        return null;
    }

    /**
     * Types 1 and 4 take no arguments, type 2 inserts displayName, and types 3 and 7 insert
     * displayName and the formatted amount. Any other type, such as 5 or 6, falls through to the
     * default text. One span over the whole result makes the line uniformly cyan.
     */
    private void buildText() {
        switch (chestType) {
            case 1:
                messageText.append(appContext.getString(R.string.share_chest_type1_text));
                break;
            case 2:
                messageText.append(appContext.getString(R.string.share_chest_type2_text, displayName));
                break;
            case 3:
                messageText.append(appContext.getString(R.string.share_chest_type3_text, displayName, Util.formatNumber(amount)));
                break;
            case 4:
                messageText.append(appContext.getString(R.string.share_chest_type4_text));
                break;

            case 7:
                messageText.append(appContext.getString(R.string.share_chest_type7_text, displayName, Util.formatNumber(amount)));
                break;

            default:
                messageText.append(appContext.getString(R.string.share_chest_default_text));
        }
        messageText.setSpan(new ForegroundColorSpan(IChatMessage.COLOR_CYAN), 0, messageText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * After clearing, FixAndroidBugUtil.clearTextLineCache is called; a later setData would show
     * an empty line.
     */
    @Override
    public void destroy() {
        if (messageText != null) {
            messageText.clear();
        }
        FixAndroidBugUtil.clearTextLineCache();
    }

    @Override
    public void setData(ViewHolder holder) {
        if (holder == null) {
            return;
        }
        // 显示分享图标
        if (hideShareButton) {
            holder.tagView.setVisibility(View.GONE);
        } else {
            Drawable shareIcon = appContext.getResources().getDrawable(R.drawable.share_chest_left_icon);
            Drawable shareIconBg = appContext.getResources().getDrawable(R.drawable.share_chest_right_icon);
            // setCompoundDrawables draws with each drawable's existing bounds, so they are first
            // sized to their minimum width and height; without bounds the icons would not show.
            shareIcon.setBounds(0, 0, shareIcon.getMinimumWidth(), shareIcon.getMinimumHeight());
            shareIconBg.setBounds(0, 0, shareIconBg.getMinimumWidth(), shareIconBg.getMinimumHeight());
            holder.tagView.setVisibility(View.VISIBLE);
            holder.tagView.setText(R.string.share_chest_tag_text);
            holder.tagView.setCompoundDrawables(shareIcon, null, shareIconBg, null);
        }
        holder.messageView.setText(messageText);
    }
}
