/*
 * Builds one chat line for a disco event, once, in the constructor. The line holds the sender's
 * name, then either an interaction text (type 1) or the target names and the duration. Name spans
 * send taps through senderClicked and targetClicked to whatever listener setClickListener last
 * stored. setData shows the built text in white.
 */
package com.galmeto.meshow.room.chat;

import android.text.SpannableStringBuilder;

import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.struct.DiscoMessage;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.util.MessageBuilder;

import kotlin.Unit;

public class DiscoUIMessage extends BaseChatMessage<ViewHolder> implements IChatMessage.MultiClickAble {

    private SpannableStringBuilder contentBuilder = null;
    private IChatMessage.ChatClickListener clickListener;


    public DiscoUIMessage (DiscoMessage discoMessage){
        // A null message leaves the builder empty, so the content is an empty string.
        MessageBuilder builder = new MessageBuilder();
        if(discoMessage != null){
            if(discoMessage.sender != null)
               builder.addName(discoMessage.sender.userId, discoMessage.sender.nickname, 0xFFDD73, DiscoUIMessage.this::senderClicked);
            if(discoMessage.type == 1){
                builder.addText(" ");
                builder.addText(Util.getStringRes(R.string.disco_interaction_label));
                builder.addText(discoMessage.interaction);
            }else{
                builder.addText(" ");
                builder.addText(Util.getStringRes(R.string.disco_target_label));
                builder.addText(" ");
                if(discoMessage.to != null) {
                    for (int i = 0; i < discoMessage.to.size(); i++) {
                        DiscoMessage.Gamer gamer = discoMessage.to.get(i);
                        builder.addName(gamer.userId, gamer.nickname, 0xFFDD73, DiscoUIMessage.this::targetClicked);
                        // Puts commas between target names, with none after the last one.
                        if (i != discoMessage.to.size() - 1) {
                            builder.addText(",");
                        }
                    }
                }
                builder.addText(" ");
                builder.addText(Util.getStringRes(R.string.disco_duration_prefix));
                builder.addText(String.valueOf(discoMessage.duration));
                builder.addText(Util.getStringRes(R.string.disco_duration_suffix));
            }
        }
        // The built text is kept for the message's lifetime and shared by getContent and setData.
        contentBuilder = builder.buildPlainText();
    }

    @Override
    public void destroy() {
        // After this runs, getContent returns an empty string and setData shows empty text.
        if(contentBuilder != null)
            contentBuilder.clear();
    }

    @Override
    public String getContent() {
        return contentBuilder.toString();
    }

    @Override
    public void setData(ViewHolder ViewHolder) {
        if(ViewHolder == null)
            return;
        ViewHolder.messageView.setText(contentBuilder);
        ViewHolder.messageView.setTextColor(0xFFFFFFFF);
    }

    @Override
    public void setClickListener(IChatMessage.ChatClickListener listener) {
        clickListener = listener;
    }

    private Unit dispatchSenderClick(Long senderUId){
        // A tap that arrives before a listener is set is dropped.
        if(clickListener != null)
            clickListener.onUserIdClick(senderUId);
        // Returns null as the Unit result that the callback type expects.
        return null;
    }

    private Unit dispatchTargetClick(Long targetUId){
        if(clickListener != null)
            clickListener.onUserIdClick(targetUId);
        return null;
    }

    public Unit senderClicked(Long senderUId){
        dispatchSenderClick(senderUId);
        return null;
    }

    public Unit targetClicked(Long targetUId){
        dispatchTargetClick(targetUId);
        return null;
    }
}
