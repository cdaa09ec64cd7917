/*
 * Builds a cyan chat line announcing a PK prop by formatting string resources with the nickname,
 * prop icon, duration and effect. The constructor fills the text once. If the prop, its icon or
 * the nickname is null, nothing is written and the text stays empty. setData only puts the text
 * into the holder, and destroy clears it.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.struct.PKProp;
import com.galmeto.meshow.room.R;

public class MessageUsePKProps extends BaseChatMessage<ViewHolder> {
	
	private Context context;
	private SpannableStringBuilder messageText;
	
	public MessageUsePKProps(Context context, long userId, String nickName, PKProp prop, boolean isSender, boolean isPlayingGame, boolean isVictoryTeam){
		messageText = new SpannableStringBuilder();
		this.context = context.getApplicationContext();
		appendPropMessage(userId, nickName, prop, isSender, isPlayingGame, isVictoryTeam);
	}
	
	@Override
	public void destroy(){
		messageText.clear();
	}

	public void appendPropMessage(long userId, String nickName, PKProp prop, boolean isSender, boolean isPlayingGame, boolean isVictoryTeam){
		if (prop == null || prop.icon == null) {
			return;
		}else if (nickName == null){
			return;
		}
		// During a game the team wording comes from isVictoryTeam. Otherwise the side wording
		// comes from isSender and the prop type.
		if (isPlayingGame) {
			String audioGap = context.getString(isVictoryTeam ? R.string.pk_prop_victory_team : R.string.pk_prop_other_team);
			// Type 1 uses its own effect string and other types use the default; a count of 20 is
			// shown as "20%".
			String effectSpendString = prop.propType == 1 ? context.getString(R.string.pk_prop_effect_type1, String.valueOf(prop.count) + "%") : context.getString(R.string.pk_prop_effect_default, String.valueOf(prop.count) + "%");
			// expireTime is divided by 1000 with integer division, so 30500 is shown as "30".
			messageText.append(context.getString(R.string.pk_prop_game_message, nickName, prop.icon, String.valueOf(prop.expireTime / 1000), audioGap, effectSpendString));
		} else {
			String action = context.getString(isSender ? R.string.pk_prop_own_side : R.string.pk_prop_opponent_side);
			String propPropertyString = null;
			// For a sender, types 4 and 1 name the own side and other types the opponent side. For
			// a receiver the choice is reversed.
			if (isSender) {
				propPropertyString = prop.propType == 4 ? context.getString(R.string.pk_prop_own_side) : (prop.propType == 1 ? context.getString(R.string.pk_prop_own_side) : context.getString(R.string.pk_prop_opponent_side));
			} else {
				propPropertyString = prop.propType == 4 ? context.getString(R.string.pk_prop_opponent_side) : (prop.propType == 1 ? context.getString(R.string.pk_prop_opponent_side) : context.getString(R.string.pk_prop_own_side));
			}
			// Type 4 has a fixed effect string that does not include the count.
			String effectSpendString = prop.propType == 4 ?
					context.getString(R.string.pk_prop_effect_type4) : (prop.propType == 1 ? context.getString(R.string.pk_prop_effect_type1, String.valueOf(prop.count) + "%") : context.getString(R.string.pk_prop_effect_default, String.valueOf(prop.count) + "%"));
			messageText.append(context.getString(R.string.pk_prop_message, action, nickName, prop.icon, String.valueOf(prop.expireTime / 1000), propPropertyString, effectSpendString));
		}
		// The span covers the whole builder, including text from any earlier call.
		messageText.setSpan(new ForegroundColorSpan(IChatMessage.COLOR_CYAN), 0, messageText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
	
	@Override
	public void setData(ViewHolder targetholder) {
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
