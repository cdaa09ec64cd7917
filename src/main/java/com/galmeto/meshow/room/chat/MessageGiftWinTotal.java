/*
 * Builds one cyan summary line listing how many of each gift ID were won, after a label and a
 * heading. The constructor builds the text once from the GiftWinTotal it is given. The entries
 * appear in descending gift-ID order, with a separator between them and a full stop after the last
 * one. setData shows the line with a gift icon as the avatar.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.GiftWinManager;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageGiftWinTotal extends BaseChatMessage<ViewHolder> {
	private Context context;
    private SpannableStringBuilder text = new SpannableStringBuilder();
    private GiftWinManager.GiftWinTotal total;

    public MessageGiftWinTotal(Context context, GiftWinManager.GiftWinTotal total){
    	this.context = context.getApplicationContext();
    	this.total = total;
    	buildText();
	}
    
    @Override
    public void destroy() {
        text.clear();
    }

    /**
     * Appends to text without clearing it, so each call adds another full copy after the
     * constructor's.
     */
    public void buildText(){
	    text.append(total.label);
	   	text.append(ResourceUtil.getStringById(R.string.gift_win_total_head));
	   	
		List<Map.Entry<Integer, Integer>> list = new ArrayList<Map.Entry<Integer, Integer>>(total.countByGift.entrySet());
	    
	    Collections.sort(list, new Comparator<Map.Entry<Integer, Integer>>() {
	    
	    	@Override
	    	public int compare(Map.Entry<Integer, Integer> obj1, Map.Entry<Integer, Integer> obj2) {
			    // Sorts by descending key, for example keys 3 and 10 give 10 - 3 > 0, so 10 comes
			    // first.
			    return obj2.getKey() - obj1.getKey();
			}
	    });

	    int[] se = new int[list.size() + 1];
	    int[] de = new int[list.size() + 1];
	    int i = 0;
	    for (Iterator<Map.Entry<Integer, Integer>> it = list.iterator(); it.hasNext();) {
	    	Map.Entry<Integer, Integer> entry = it.next();
			int giftId = entry.getKey();
			// Reads the count from the map again by key; this is the same value as
			// entry.getValue().
			int count = total.countByGift.get(giftId);
			long value = total.totalValue;
			// se[i] and de[i] record where the digits of each gift ID start and end in text.
			se[i] = text.length();
			// The raw numeric gift ID is written, not a gift name.
			text.append("" + giftId);
			de[i] = text.length();
			
			text.append(ResourceUtil.getStringById(R.string.gift_win_total_count_prefix))
				.append("" + count)
				.append(ResourceUtil.getStringById(R.string.gift_win_total_count_suffix));
			
			// With an empty map the loop never runs, so the line ends after the heading without a
			// full stop.
			if(it.hasNext()){
				text.append(ResourceUtil.getStringById(R.string.gift_win_total_separator));
			}else{
				text.append("。");
			}
			i++;
		}
		text.setSpan(new ForegroundColorSpan(IChatMessage.COLOR_CYAN), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void setData(ViewHolder holder) {
    	if (holder == null){
    		return;
    	}
    	Glide.with(context.getApplicationContext()).asBitmap().load(R.drawable.chat_system_avatar).into(holder.avatarView);

		// This second request targets the same view, so Glide replaces the system-avatar load and
		// the view ends up with the icon for total.giftType.
		Glide.with(context.getApplicationContext()).load(GiftDataManager.getInstance().getGiftIconUrl(total.giftType)).into(holder.avatarView);
	    holder.messageView.setClickable(false);
    	holder.messageView.setText(text);
    }

	@Override
	public String getContent() {
		return null;
	}
}
