/*
 * Push-side variant of the auction bottom-right panel: it relabels the confirm button, sends
 * auction clicks to a listener that also handles guide clicks, and can lay a highlight guide over
 * the info view. showBuildOrderGuide builds the overlay and keeps it in highLight until
 * clearListener removes it. Both click paths go through getListener2, which narrows the base
 * listener to PushAuctionRightBottomListner and skips the call when none is set.
 */
package com.galmeto.meshow.push.manager.v;

import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.view.View;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.push.manager.v.hightlight.HighLight;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.view.BaseAuctionRightBottomView;

public class PushAuctionRightBottomView extends BaseAuctionRightBottomView {

    private final static String TAG = PushAuctionRightBottomView.class.getSimpleName();

    /**
     * The guide overlay in use, or null when none has been shown or after clearListener.
     */
    private HighLight highLight;

    public PushAuctionRightBottomView(Context context, View rootView, PushAuctionRightBottomListner listener) {
        super(context, rootView, listener);
    }

    @Override
    public void clearListener() {
        super.clearListener();
        // The guide overlay is removed here too, and the reference is dropped, so a later clear
        // does nothing more.
        if (highLight != null) {
            highLight.remove();
            highLight = null;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        confirmButton.setText(context.getResources().getString(R.string.〇o00o));
    }

    public void showBuildOrderGuide() {
        // Without the anchor view or the target view there is nothing to highlight, so no overlay
        // is made.
        if (rootView == null  || infoView == null) {
            return;
        }
        // The context is cast to Activity, so the panel must be built with an Activity context;
        // any other context throws ClassCastException here.
        highLight = new HighLight((Activity) context)
                            .setAnchor(rootView)
                            .setShadow(true)
                            .setClickCallbackType(HighLight.ClickCallbackType.CALLBACK_HIGHLIGHT)
                            .setAnimationEnabled(false)
                            .setMaskColor(context.getResources().getColor(com.galmeto.meshow.push.R.color.〇8〇0))
                            .addHighLight(infoView, com.galmeto.meshow.push.R.layout.O〇80Oo0O,
                                    new HighLight.OnPosCallback() {
                                        @Override
                                        public void getPos(float rightMargin, float bottomMargin, RectF rectF, HighLight.MarginInfo marginInfo) {
                                            Log.logDoTaskMsgIn(TAG, "getPos ** rightMargin = " + rightMargin + " ** bottomMargin = " +
                                                    bottomMargin + " ** rectF = " + rectF.toString() + " ** rectF.width() = " +
                                                    rectF.width() + " ** rectF.height()" + rectF.height() +
                                                    " ** marginInfo.topMargin = " + marginInfo.topMargin +
                                                    " ** marginInfo.bottomMargin = " + marginInfo.bottomMargin +
                                                    " ** marginInfo.leftMargin = " + marginInfo.leftMargin +
                                                    " ** marginInfo.rightMargin = " + marginInfo.rightMargin);

                                            // The right margin grows by the target rect's width
                                            // plus a 6.6 dp gap; for example, rightMargin 20 px, a
                                            // 100 px wide rect and 6.6 dp ≈ 19.8 px at 3x density
                                            // give about 140 px.
                                            marginInfo.rightMargin = rightMargin + rectF.width() + Util.dpToPx(context, 6.6f);
                                            // This adds half of the rect height minus 32 dp, which
                                            // lines a 32 dp tall item up with the rect's vertical
                                            // centre; a 48 dp rect adds 8 dp, and a rect shorter
                                            // than 32 dp makes the term negative.
                                            marginInfo.bottomMargin = bottomMargin + (rectF.height() - Util.dpToPx(context, 32)) / 2;
                                        }
                                    }, HighLight.HightLightShape.RECTANGULAR)
                            .setClickCallback(new HighLight.OnClickCallback() {
                                @Override
                                public void onClick(long id) {
                                    Log.logDoTaskMsgIn(TAG, "onmBuildOrderGuideView click id = " + id +
                                            " *** mAuctionTopView.getId() = " + infoView.getId());
                                    if (getListener2() != null) {
                                        getListener2().onGuideClick();
                                    }
                                }
                            });
        highLight.show();
    }

    @Override
    protected void onAuctionClick() {
        Log.logDoTaskMsgIn(TAG, "onAuctionBtnClick ** getListener() = " + getListener2());
        if (getListener2() != null) {
            getListener2().onAuctionBtnClick();
        }
    }

    private PushAuctionRightBottomListner getListener2() {
        Log.logDoTaskMsgIn(TAG, "getListener  mListener = " + listener);
        // Returns null when no listener is set; otherwise the cast needs the stored listener to be
        // a PushAuctionRightBottomListner, or it throws ClassCastException.
        if (listener == null) {
            return null;
        }
        return (PushAuctionRightBottomListner) listener;
    }

    public interface PushAuctionRightBottomListner extends BaseAuctionRightBottomListener {
        void onGuideClick();
        void onAuctionBtnClick();
    }

}
