/*
 * Adds two things to the base auction panel: the confirm button shows the auction price, and taps
 * are forwarded to a listener with onAuctionClick. The base constructor calls initViews, which
 * here also sets the price to 0, so the button is labelled before any update arrives.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class AuctionRightBottomView extends BaseAuctionRightBottomView {

    public interface AuctionRightBottomListner extends BaseAuctionRightBottomListener {
        void onAuctionClick();
    }

    private final static String logTag = AuctionRightBottomView.class.getSimpleName();


    public AuctionRightBottomView(Context context, View rootView, AuctionRightBottomListner listner) {
        super(context, rootView, listner);
    }

    private AuctionRightBottomListner getListener() {
        Log.logDoTaskMsgIn(logTag, "getListener mListener = " + listener);
        if (listener == null) return null;
        // The constructor only accepts an AuctionRightBottomListner, so the base listener field
        // holds that type until clearListener nulls it.
        return (AuctionRightBottomListner) listener;
    }

    public void setPriceText(long price) {
        SpannableString spannableString = new SpannableString(context.getResources().getString(R.string.auction_price, Util.formatFenToYuanWithUnits(price, false)));
        // Styles the first three characters as the label and the rest as the value, so the
        // auction_price string must put a three-character label before the amount.
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.auction_price_label), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.auction_price_value), 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        confirmButton.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Runs during the base constructor, after the confirm button has been bound.
        setPriceText(0);
    }


    @Override
    protected void onAuctionClick() {
        Log.logDoTaskMsgIn(logTag, "onAuctionBtnClick getListener() = " + getListener());
        if (getListener() != null) {
            getListener().onAuctionClick();
        }
    }

}
