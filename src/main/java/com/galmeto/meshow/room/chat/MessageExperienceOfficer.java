/*
 * Builds a single clickable chat line from a template, replacing each "{nickname}" with the user's
 * name in yellow and underlining the rest in cyan. The text is built once in the constructor, and
 * setData only shows it with link movement. Name taps pass the user id to the listener given to
 * setClickListener.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;

import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.meshow.room.chat.util.MessageBuilder;

import kotlin.Unit;

public class MessageExperienceOfficer extends BaseChatMessage<ViewHolder> implements IChatMessage.MultiClickAble {

  private Context context;
  private String nickname;
  private long userId;
  private String template;
  private SpannableStringBuilder messageText = new SpannableStringBuilder();
  private IChatMessage.ChatClickListener clickListener;

  public MessageExperienceOfficer(Context context, long userId, String nickname, String template) {
    this.context = context;
    this.nickname = nickname;
    this.userId = userId;
    this.template = template;
    buildMessage();
  }

  private Unit onUserIdClick(Long userId) {
    if(null != this.clickListener){
      this.clickListener.onUserIdClick(userId);
    }
    return null;
  }

  private void buildMessage(){
    // With an empty nickname or an empty template nothing is built, and messageText stays empty.
    if(!TextUtils.isEmpty(this.nickname) && !TextUtils.isEmpty(this.template)){
      MessageBuilder builder = new MessageBuilder();
      if(template.contains("{nickname}")){
        String t = template;

        // replace every "{nickname}" placeholder with the clickable nickname
        while(t.contains("{nickname}")){
          int start = t.indexOf("{nickname}");
          int end = start + 10;

          // A placeholder at the start has no leading text. Its click goes through handleUserClick
          // and the others through handleLinkClick; both reach onUserIdClick on the listener.
          if(start == 0){
            builder.addName(userId, nickname, IChatMessage.COLOR_YELLOW, id -> handleUserClick(id));
          }else{
            builder.addUnderlinedText(t.substring(0, start), IChatMessage.COLOR_CYAN)
                    .addName(userId, nickname, IChatMessage.COLOR_YELLOW, id -> handleLinkClick(id));
          }
          t = t.substring(end);
        }
        if(!TextUtils.isEmpty(t)){
          builder.addUnderlinedText(t, IChatMessage.COLOR_CYAN);
        }
      }else{
        builder.addUnderlinedText(template, IChatMessage.COLOR_CYAN);
      }
      messageText = builder.buildPlainText();
    }
  }

  private Unit onLinkClick(Long userId){
    if(null != this.clickListener){
      this.clickListener.onUserIdClick(userId);
    }
    return null;
  }

  @Override
  public void setData(ViewHolder holder) {
    if (holder == null) {
      return;
    }


    // LinkMovementMethod makes the name spans tappable, highlight color 0 hides the press tint,
    // and the view itself stays unclickable.
    holder.messageView.setClickable(false);
    holder.messageView.setHighlightColor(0);
    holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
    holder.messageView.setText(messageText);
  }

  @Override
  public void destroy() {
    messageText.clear();
  }

  @Override
  public void setClickListener(IChatMessage.ChatClickListener listener) {
    this.clickListener = listener;
  }

  @Override
  public String getContent(){
    return null;
  }

  public Unit handleLinkClick(Long userId){
    onLinkClick(userId);
    return null;
  }

  public Unit handleUserClick(Long userId){
    onUserIdClick(userId);
    return null;
  }


}
