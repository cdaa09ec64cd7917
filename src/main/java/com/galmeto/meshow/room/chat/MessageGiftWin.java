/*
 * Builds a cyan chat line saying that a room member won money from a gift, and inserts the gift's
 * icon into that line once it loads. The constructor stores the gift fields and reaches
 * buildContent through init. The first build leaves iconText empty and calls loadGiftIcon, which
 * posts a Glide bitmap request to the main looper. When the bitmap arrives, the callback puts an
 * image span into iconText and calls buildContent again. That rebuild refreshes the ViewHolder
 * remembered by setData, but only while the holder still displays the text this message set on it.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkcommon.room.chat.BaseChatMessage;
import com.galmeto.kkcommon.room.chat.CenterImageSpan;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.chat.ViewHolder;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;

public class MessageGiftWin extends BaseChatMessage<ViewHolder> implements IChatMessage.SingleClickAble{
	private Context context;
    private RoomMember member;
    private int giftId;
    private String giftName;
    public int giftCount;
    public int giftType;
    private long money;//中奖金额
    private SpannableStringBuilder pendingText = new SpannableStringBuilder();
    /**
     * Cleared and rebuilt in full on every buildContent call, so the icon can be added without
     * duplicating the rest of the text.
     */
    private SpannableStringBuilder content = new SpannableStringBuilder();
    public boolean highlighted;
    public String extra;

    /**
     * The last holder passed to setData, kept so buildContent can refresh it after the icon
     * arrives.
     */
    private ViewHolder viewHolder;
    /**
     * The CharSequence the view reported right after setData set it; buildContent compares it by
     * reference to tell whether the holder has since been rebound to another message.
     */
    private CharSequence shownText;

    /**
     * giftId is assigned before init because loadGiftIcon, reached from init, builds its request
     * URL from giftId.
     */
    public MessageGiftWin(Context context, RoomMember member, String giftName, int giftCount, long money, int giftId, String extra, int giftType, boolean highlighted){
    	this.highlighted = highlighted;
    	this.extra = extra;
		this.giftType = giftType;
    	this.giftId  = giftId;
    	init(context, member, giftName, giftCount, money, false);
    }

    private void init(final Context context, RoomMember member, String giftName, int giftCount, long money, boolean cache) {
    	// Only the application context is kept, so a long-lived message does not keep an Activity
    	// reachable.
    	this.context = context.getApplicationContext();
        this.member = member;
        this.giftName = giftName;
        this.giftCount = giftCount;
        this.money = money;

        buildContent();
	}
    
    /**
     * Null before the first build, empty while the icon loads, and the text "gift" under an image
     * span once the bitmap is ready.
     */
    private SpannableStringBuilder iconText;
    
    /**
     * Resulting text is head, space, nickname, space, gift prefix, gift name, icon (once loaded),
     * count, count suffix, money prefix, formatted money, coin word.
     */
    private void buildContent() {
    	// Only the rebuild runs under the instance lock; the view refresh below runs outside it.
    	synchronized(this){
			content.clear();
	    	String wonPrizedString = context.getString(com.galmeto.meshow.room.R.string.gift_win_head);
	    	content.append(wonPrizedString);
	        String prizedUserNickName = member.getNickName();
	        content.append(" ");
	        content.append(prizedUserNickName);
	    	content.append(" ");
	    	String stampPrizedString = context.getString(com.galmeto.meshow.room.R.string.gift_win_gift_prefix);
	    	content.append(stampPrizedString);
	    	int giftNameStart = content.length();
	    	content.append(giftName);
	    	int giftNameEnd = content.length();
            // The first call only starts the load, so the icon is left out of the first text;
            // later calls append whatever iconText holds.
            if (iconText == null) {
                // stays empty until the gift icon has loaded
                iconText = new SpannableStringBuilder();
                loadGiftIcon();
            } else {
                content.append(iconText); //count icon text
            }
	    	
	    	content.append("" + giftCount);
	    	
	    	String countString = context.getString(com.galmeto.meshow.room.R.string.gift_win_count_suffix);
	    	content.append(countString);

	    	String unitString = context.getString(com.galmeto.meshow.room.R.string.gift_win_money_prefix);
	    	content.append(unitString);

	    	String moneyString = Util.formatNumber2(money);
	    	int moneyStart = content.length();
	    	content.append(moneyString);
	    	int moneyEnd = content.length();
	    	
	    	String kkCoinString = ResourceUtil.getStringByName("kk_money");
	    	content.append(kkCoinString);
	    	// One colour span covers the whole line, including the icon placeholder.
	    	content.setSpan(new ForegroundColorSpan(IChatMessage.COLOR_CYAN), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    	// On the first call viewHolder is still null, so nothing is refreshed.
    	// After the icon loads, the remembered holder is refreshed only while it still shows this
    	// message's text.
    	if (viewHolder != null && viewHolder.messageView.getText() == shownText) {
    		setData(viewHolder);
    	}
    }
    
    /**
     * The request is posted to a main-looper Handler because Glide's into() must be called on the
     * main thread, so its callbacks also arrive there.
     */
    private void loadGiftIcon() {
        Handler handler = new Handler(context.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(context.getApplicationContext()).asBitmap().load(GiftDataManager.getInstance().getGiftUrlWithVersion(giftId)).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Returns early once iconText already holds the "gift" placeholder, so a
                        // repeated callback adds no second icon.
                        if (iconText != null && iconText.length() > 0)
                            return;
                        iconText =  new SpannableStringBuilder();

                        // The icon is scaled to a fixed 17dp height so it lines up with the chat
                        // text.
                        int targetHeight = Util.dpToPx(context, 17f);

                        // Width keeps the aspect ratio in integer math, for example a 120x60
                        // bitmap at 51px height gives 51 * 120 / 60 = 102px.
                        int targetWidth = targetHeight * resource.getWidth() / resource.getHeight();
                        Bitmap widgetGift = Bitmap.createScaledBitmap(resource, targetWidth , targetHeight, true);
                        final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), widgetGift);
                        drawable.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER);
                        drawable.setBounds(0, 0, widgetGift.getWidth(), widgetGift.getHeight());
                        // The image span covers all four characters of the placeholder "gift", so
                        // the image is drawn in their place.
                        iconText.append("gift").setSpan(new CenterImageSpan(drawable), 0,
                                4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // iconText is now non-null, so this rebuild appends the icon and may
                        // refresh the bound holder.
                        buildContent();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
            }
        });
        
    }


    /**
     * Clears both buffers; a later setData would show an empty line.
     */
    @Override
    public void destroy() {
        pendingText.clear();
        content.clear();
    }

    @Override
    public void setData(ViewHolder holder) {
    	if (holder == null){
    		return;
    	}
    	this.viewHolder = holder;
    	// The avatar is always the system avatar, not the winner's picture.
    	Glide.with(context.getApplicationContext()).asBitmap().load(com.galmeto.meshow.room.R.drawable.chat_system_avatar).into(holder.avatarView);
    	// isLinkable returns false here, so the movement method is left unchanged unless a
    	// subclass overrides it.
    	if(isLinkable()){
   			holder.messageView.setClickable(false);
    	    holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
    	}
    	holder.messageView.setText(content);
    	// Read back from the view rather than taken from content, because that is the object
    	// buildContent later compares against.
    	shownText = holder.messageView.getText();
    }

	@Override
	public String getContent() {
		return null;
	}

	public boolean isLinkable() {
		return false;
	}
	
	/**
	 * The winning member is returned as this message's user.
	 */
	@Override
	public UserProfile getUser() {
		return member;
	}


}
