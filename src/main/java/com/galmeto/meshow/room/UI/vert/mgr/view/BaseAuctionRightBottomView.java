/*
 * Base for the auction panel under auction_bottom_layout. It binds the avatar, summary text,
 * status text and confirm button, and routes button taps to the subclass's onAuctionClick.
 * refreshTopInfo renders the leading nickname and price and loads the portrait. The keyboard
 * methods move the panel up and back by changing its bottom margin. hide and show toggle the
 * container's visibility.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.bean.AuctionResult;

public abstract class BaseAuctionRightBottomView {

    /**
     * Declares no methods; subclasses extend it with their callbacks and cast the stored listener
     * back to their own type.
     */
    public interface BaseAuctionRightBottomListener {
        
    }

    private final static String logTag = BaseAuctionRightBottomView.class.getSimpleName();
    protected Context context;
    protected View rootView;
    protected CircleImageView avatarImage;
    protected TextView priceText;
    protected TextView statusText;
    protected Button confirmButton;
    protected View containerView;
    protected View infoView;

    protected BaseAuctionRightBottomListener listener;

    public BaseAuctionRightBottomView(Context context, View rootView, BaseAuctionRightBottomListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;
        // initViews is overridable and is called from here, so an override runs before the
        // subclass's own field initializers.
        initViews();
    }

    protected void initViews() {
        containerView = rootView.findViewById(R.id.auction_bottom_layout);
        infoView = containerView.findViewById(R.id.auction_top_info);
        avatarImage = infoView.findViewById(R.id.auction_top_avatar);
        priceText = infoView.findViewById(R.id.auction_top_text);
        confirmButton = containerView.findViewById(R.id.auction_btn);
        // buttonClickListener is a field initializer of this class, so it has already been set
        // when the constructor calls this.
        confirmButton.setOnClickListener(buttonClickListener);
        // Starts with the nobody label and a price of "0" until refreshTopInfo runs.
        priceText.setText(context.getResources().getString(R.string.auction_top_info,  context.getResources().getString(R.string.auction_nobody), "0"));
        statusText = containerView.findViewById(R.id.auction_status_text);
        statusText.setText(R.string.auction_not_deal);
    }

    public void clearListener() {
        Log.logDoTaskMsgIn(logTag, "clear");
        listener = null;
    }

    public void setAuctionDeal(boolean deal) {
        Log.logDoTaskMsgIn(logTag, "setAuctionDeal" + deal);
        if (deal) {
            statusText.setText(R.string.auction_deal);
        } else {
            statusText.setText(R.string.auction_not_deal);
        }
    }

    public void onKeyboardShown(int keyboardHeight) {
        Log.logDoTaskMsgIn(logTag, "onKeyboardShown height = " + keyboardHeight);
        if (containerView == null) return;
        // The cast requires the container's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
        // Adds to the current margin rather than setting it, so two calls without onKeyboardHide
        // raise the panel by 160 dp. onKeyboardHide sets an absolute 20 dp.
        layoutParams.bottomMargin += Util.dpToPx2(80.0F);
        containerView.setLayoutParams(layoutParams);
        containerView.requestLayout();
    }

    public void onKeyboardHide() {
        Log.logDoTaskMsgIn(logTag, "onKeyboardHide ");
        if (containerView == null) return;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerView.getLayoutParams();
        layoutParams.bottomMargin = Util.dpToPx2(20.0F);
        containerView.setLayoutParams(layoutParams);
        containerView.requestLayout();
    }


    public void hide() {
        // The visibility check avoids setting a state the container already has.
        if (containerView != null && containerView.getVisibility() != View.GONE) {
            containerView.setVisibility(View.GONE);
        }
    }


    public void show() {
        if (containerView != null && containerView.getVisibility() != View.VISIBLE) {
            containerView.setVisibility(View.VISIBLE);
        }
    }



    public void refreshTopInfo(AuctionResult auctionResult, long auctionPrice) {
        Log.logDoTaskMsgIn(logTag, "refreshAuctionTopInfo auctionResult = " + auctionResult);
        // A null result leaves the text and avatar unchanged.
        if (auctionResult == null) return;
        // A failure while formatting is printed and skipped, so the avatar below is still updated.
        try {
            if (context != null) {
                String nickName;
                if (TextUtils.isEmpty(auctionResult.nickname)) {
                    nickName = context.getResources().getString(R.string.auction_nobody);
                } else {
                    // Long nicknames are cut to five characters with an ellipsis so the summary
                    // line stays short.
                    nickName = Util.truncateWithEllipsis(auctionResult.nickname, 5);
                }
                String priceText;
                // A positive result price wins; otherwise the auctionPrice argument is shown, both
                // formatted from fen without units.
                if (auctionResult.price > 0) {
                    priceText = Util.formatFenToYuanWithUnits(auctionResult.price, false);
                } else {
                    priceText = Util.formatFenToYuanWithUnits(auctionPrice, false);
                }
                this.priceText.setText(context.getResources().getString(R.string.auction_top_info, nickName, priceText));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(auctionResult.portrait)) {
            // The URL is the global portrait prefix, the portrait path and a "!60" suffix, and a
            // placeholder shows while it loads.
            GlideUtil.loadImageWithConfig(avatarImage, Global.getPortraitUrlPrefix() + auctionResult.portrait + "!60", null,
                wrap -> wrap.setPlaceholderResId(R.drawable.auction_avatar_placeholder));
        } else {
            avatarImage.setImageResource(R.drawable.auction_avatar_default);
        }

        Log.logDoTaskMsgIn(logTag, "refreshAuctionTopInfo auctionResult.price = " + auctionResult.price);
    }

    public void setButtonVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        confirmButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setButtonEnabled(boolean enable) {
        if (confirmButton.isEnabled() == enable) return;
        confirmButton.setEnabled(enable);
    }

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is only attached to auction_btn, so this check routes just that
            // button's taps.
            if (v.getId() == R.id.auction_btn) {
                onAuctionClick();
            }
        }
    };

    /**
     * Called on each confirm-button tap; subclasses decide what it does.
     */
    protected abstract void onAuctionClick();
}
