package com.galmeto.meshow.room.chat;

import android.text.SpannableStringBuilder;

import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.util.MessageBuilder;
import com.galmeto.meshow.struct.BoxWinGiftItem;
import com.galmeto.meshow.struct.BoxWinResult;

import java.util.List;

public class MessageBoxWin extends BaseChatMessage<ViewHolder> {
    private final SpannableStringBuilder content;

    /**
     * The line starts with the box title and is followed by each won gift as "name×count". All
     * parts are underlined in one color and joined by a full-width comma, with none after the
     * last. For example, two items give "A×1，B×3". A null or empty list leaves only the title.
     */
    public MessageBoxWin(BoxWinResult result) {
        List<BoxWinGiftItem> wonGifts = result.giftList;

        MessageBuilder builder = new MessageBuilder();
        builder.addUnderlinedText(ResourceUtil.getStringFormatted(R.string.box_win_title, result.giftName), 0x64F6FF);

        if (wonGifts != null && wonGifts.size() > 0) {

            for (int i=0; i<wonGifts.size(); i++) {
                BoxWinGiftItem wonGift = wonGifts.get(i);

                builder.addUnderlinedText(wonGift.giftName + "×" + wonGift.giftCount, 0x64F6FF);

                if (i < wonGifts.size() - 1) {
                    builder.addUnderlinedText("，", 0x64F6FF);
                }
            }
        }
        this.content = builder.buildPlainText();
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public void setData(ViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        viewHolder.messageView.setText(content);
    }

    @Override
    public void destroy() {

    }
}
