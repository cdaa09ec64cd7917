/*
 * Plain chat message whose text builder is created empty; nothing in this class appends to it, so
 * bound views show empty text.
 */
package com.galmeto.meshow.room.chat;

import android.text.SpannableStringBuilder;

import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;

public class MessageUseThreePKProps extends BaseChatMessage<ViewHolder> {
	
	private SpannableStringBuilder messageText;
	
	public MessageUseThreePKProps(){
		messageText = new SpannableStringBuilder();
	}
	
	@Override
	public void destroy(){
		messageText.clear();
	}

	@Override
	public void setData(ViewHolder targetholder) {
		// A null holder is ignored.
		if(targetholder == null) {
			return;
		}

		targetholder.messageView.setClickable(false);
		targetholder.messageView.setText(messageText);
	}

	@Override
	public String getContent() {
		return null;
	}
}
