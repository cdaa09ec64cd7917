/*
 * Builds cyan system chat text and shows it beside a fixed system avatar. A known placeholder in
 * the text can be turned into a small icon. appendMessage can be called again after construction,
 * and each call adds to the same builder. Only one placeholder kind is iconised per call, with
 * {100001} checked before {100004}.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.CenterImageSpan;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.meshow.room.R;

public class MessageSystem extends BaseChatMessage<ViewHolder> {
	
	private Context appContext;
	private SpannableStringBuilder spareText;
	private SpannableStringBuilder messageText;
	
	public MessageSystem(Context context, CharSequence msg){
		messageText = new SpannableStringBuilder();
		spareText = new SpannableStringBuilder();
		appContext = context.getApplicationContext();
		appendMessage(context, msg);
	}
	
	@Override
	public void destroy(){
		spareText.clear();
		messageText.clear();
	}

	public void appendMessage(Context context, CharSequence msg){
		String content = msg.toString();
		// Length before the append, used to shift the placeholder index into builder positions.
		int len = messageText.length();
		// the 8-character placeholder is replaced by an icon span
		if(content.contains("{100001}")){
			BitmapDrawable gift = (BitmapDrawable) context.getResources().getDrawable(R.drawable.system_tag_100001);
			gift.setGravity(Gravity.CENTER);
			// Icon bounds are sizes multiplied by Global.density: 21×14 here and 13×14 for the
			// other tag.
			gift.setBounds(0, 0, (int) (21 * Global.density), (int) (14 * Global.density) );
			messageText.append(msg);
			// The colour span starts at 0, so text from earlier calls gets another cyan span on
			// each call.
			messageText.setSpan(new ForegroundColorSpan(IChatMessage.COLOR_CYAN), 0, messageText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Example: the builder already holds 10 characters and msg is "Hi {100001}". indexOf
			// gives 3, so the icon covers positions 13 to 21. Only the first occurrence is
			// replaced.
			int start = len + content.indexOf("{100001}");
			messageText.setSpan(new CenterImageSpan(gift), start, start + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else if(content.contains("{100004}")){
			BitmapDrawable gift = (BitmapDrawable) context.getResources().getDrawable(R.drawable.system_tag_100004);
			gift.setGravity(Gravity.CENTER);
			gift.setBounds(0, 0, (int) (13 * Global.density), (int) (14 * Global.density));
			messageText.append(msg);
			messageText.setSpan(new ForegroundColorSpan(IChatMessage.COLOR_CYAN), 0, messageText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			int start = len + content.indexOf("{100004}");
			messageText.setSpan(new CenterImageSpan(gift), start, start + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else {
			messageText.append(msg);
			messageText.setSpan(new ForegroundColorSpan(IChatMessage.COLOR_CYAN), 0, messageText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);;
		}
	}
	
	@Override
	public void setData(ViewHolder targetholder) {
		if(targetholder == null) {
			return;
		}
		// The avatar loads as a bitmap through Glide with the application context, so the request
		// is not tied to an activity lifecycle.
		Glide.with(appContext.getApplicationContext()).asBitmap()
				.load(R.drawable.system_avatar).into(targetholder.avatarView);
		targetholder.messageView.setClickable(false);
		targetholder.messageView.setText(messageText);
	}

	@Override
	public String getContent() {
		return null;
	}
}
