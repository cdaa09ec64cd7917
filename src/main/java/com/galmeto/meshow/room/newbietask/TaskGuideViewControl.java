/*
 * Shows and hides the guide dialogs for the gift, chat and follow tasks, and the reward dialog
 * that follows a finished task. Each show method cancels its previous dialog and calls
 * prepareGuide, which dismisses the room's current pop, hides the chat keyboard and notifies the
 * callback. It then hides the finish dialog and builds a new dialog over rootView. The hide
 * methods cancel a dialog only while it is showing, so calling them with nothing open does
 * nothing.
 */
package com.galmeto.meshow.room.newbietask;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.List;
import java.util.Vector;

public class TaskGuideViewControl {
    private Context context;
    private ViewGroup rootView;
    private GiftGuideDialog giftGuideDialog;
    private FollowGuideDialog followGuideDialog;
    private ChatGuideDialog chatGuideDialog;
    private GuideFinishDialog finishGuideDialog;
    private LinearLayout layout;
    private RoomPopStack popStack;
    private Handler handler;
    private NewbieTaskManger.ITaskGuideCallBack callBack;

    /**
     * rootView must be a ViewGroup or the cast throws; prepareGuide looks up the chat input inside
     * it by id.
     */
    public TaskGuideViewControl(Context context, View rootView, RoomPopStack popStack, LinearLayout giftPanel) {
        this.context = context;
        this.rootView = (ViewGroup) rootView;
        this.layout = giftPanel;
        this.popStack = popStack;
        handler = new Handler();
    }

    /**
     * dismiss the current pop, make sure the keyboard is hidden and notify the callback
     */
    private void prepareGuide() {
        if (popStack != null) {
            popStack.dismissCurrent();
        }
        Util.hideKeyboard(context, (EditText) rootView.findViewById(R.id.chat_edit));
        if (callBack != null) {
            callBack.onGuideClosed();
        }

    }

    /**
     * The finish dialog is not part of this; it has its own hideFinishGuide.
     */
    public void hideAllGuides() {
        hideGiftGuide();
        hideFollowGuide();
        hideChatGuide();
    }

    public void showFollowGuide() {
        if (followGuideDialog != null) {
            followGuideDialog.cancel();
        }
        prepareGuide();
        hideFinishGuide();
        followGuideDialog = new FollowGuideDialog(context, rootView);
        followGuideDialog.show();
    }

    public void showGiftGuide() {
        if (giftGuideDialog != null) {
            giftGuideDialog.cancel();
        }
        prepareGuide();
        hideFinishGuide();

        // remove activity gifts from this category's gift list
        GiftCategory giftCategory = GiftDataManager.getInstance().getCategoryById(256);
        // The index advances only when nothing is removed, because a removal shifts the next gift
        // into slot i. For example, with [A activity, B], A is removed, B moves to 0 and is
        // checked next.
        if (null != giftCategory) {
            Vector<Gift> giftList = giftCategory.getGifts();
            if (null != giftList) {
                int i = 0;
                while (i < giftList.size()) {
                    Gift gift = giftList.get(i);
                    if (gift instanceof StockGift && ((StockGift) gift).isActivityGift()) {
                        giftList.remove(gift);
                    } else {
                        i++;
                    }
                }
            }
        }
        giftGuideDialog = new GiftGuideDialog(context, rootView);
        giftGuideDialog.show();

    }

    public void showChatGuide() {
        if (chatGuideDialog != null) {
            chatGuideDialog.cancel();
        }
        prepareGuide();
        hideFinishGuide();
        chatGuideDialog = new ChatGuideDialog(context, rootView, layout);
        chatGuideDialog.show();
    }

    /**
     * With null or empty gifts nothing happens at all: no dialog, no pop dismissal and no
     * callback. taskId goes to the dialog together with the gifts.
     */
    public void showFinishGuide(List<StockGift> gifts, int taskId) {
        if (gifts == null || gifts.size() == 0) {
            return;
        }
        prepareGuide();
        hideFinishGuide();
        finishGuideDialog = new GuideFinishDialog(context, rootView);
        finishGuideDialog.setGifts(gifts, taskId);
        finishGuideDialog.show();
    }

    /**
     * Same as hideChatGuide; the manager calls it when the keyboard is hidden.
     */
    public void dismissChatGuide() {
        hideChatGuide();
    }

    public void hideFinishGuide() {
        if (finishGuideDialog != null && finishGuideDialog.isShowing()) {
            finishGuideDialog.cancel();
        }
    }

    public void hideChatGuide() {
        if (chatGuideDialog != null && chatGuideDialog.isShowing()) {
            chatGuideDialog.cancel();
        }
    }

    public void hideFollowGuide() {
        if (followGuideDialog != null && followGuideDialog.isShowing()) {
            followGuideDialog.cancel();
        }
    }

    public void hideGiftGuide() {
        if (giftGuideDialog != null && giftGuideDialog.isShowing()) {
            giftGuideDialog.cancel();
        }
    }

    public void setCallBack(NewbieTaskManger.ITaskGuideCallBack callBack) {
        this.callBack = callBack;
    }


}
