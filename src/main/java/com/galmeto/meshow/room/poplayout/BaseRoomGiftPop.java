/*
 * Base gift panel for a live room: it holds the panel's views and listeners and turns a tap on the
 * send button into a gift send, red-pack pop, product purchase or stock-gift dialog. Selection
 * state is kept by the GiftSendManager singleton: current item, selected receivers, send count and
 * category position. GiftDataManager supplies categories and gifts. UI changes are posted as
 * numbered messages to MyHandler, and child pops are pushed on a RoomPopStack built from the root
 * view. Subclasses build the tabs, load categories and may claim any message first through
 * handleCustomMessage.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.pop.IParentReshowFresh;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.room.ICommonAction;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.GiftItem;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.struct.PKInfo;
import com.galmeto.kkcommon.struct.PKTeamInfo;
import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.QuickClickHelper;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * 礼物弹框
 */
public abstract class BaseRoomGiftPop extends RoomPopableWithWindow implements IParentReshowFresh {
    private final String logTag = "RoomGiftPop";
    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000. The dream shop reminder
     * shows again only after this much time since it was last checked off.
     */
    private static long remindIntervalMillis = 7 * 24 * 60 * 60 * 1000L;
    protected static final int highlightColor = Color.parseColor("#ffd630");
    protected static final int dimColor = Color.parseColor("#999999");
    protected Context context;
    View rootView;
    protected RoomGiftPopListener popListener;
    protected GiftSendListener giftSendListener;
    protected TouchGiftListener touchGiftListener;
    protected int tabIndex;
    /**
     * Created with the default Handler constructor, so it binds to the Looper of the thread that
     * builds the pop. Every post* and request* method goes through it.
     */
    protected MyHandler handler = new MyHandler(this);
    /**
     * Child pops of this panel, such as the red-pack pop and the send-to pops, are pushed on and
     * dismissed from this stack.
     */
    protected RoomPopStack popStack;
    protected CircleImageView avatarView;
    protected TextView nickNameView;
    protected TextView titleView;
    protected RelativeLayout containerLayout;
    private PKInfo pkInfo;

    /**
     * Gift counts keyed by string, set from outside by setGiftCountMap for subclasses to read.
     */
    protected HashMap<String, Integer> giftCountMap;

    private ICommonAction commonAction;

    protected GiftScroller.OnCleanRedIconListener cleanRedIconListener;
    protected RoomSendToClickListener sendToClickListener;
    protected View.OnClickListener mixerClickListener;

    /**
     * Starts at 1 and is replaced by setUserIdAndType.
     */
    protected int tabType = 1;
    protected View contentView;
    protected ImageView badgeView;
    protected ImageView redIconView;
    protected long targetUserId;
    /**
     * Item size is 57 dp in pixels, so at density 3 it is 171 px. The left offset centres one item
     * on screen: (1080 − 171) / 2 = 454 on a 1080 px wide screen.
     */
    private static final int itemSizePx = (int) (Global.density * 57.0F);
    private static final int itemLeftOffset = (Global.screenWidth - itemSizePx) / 2;
    private boolean fullScreen;
    private int screenWidth;
    HorizontalScrollView giftScrollView;

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException
     * here.
     */
    public BaseRoomGiftPop(Context context, View rootView, boolean fullScreen) {
        this.context = context;
        this.fullScreen = fullScreen;
        if (popStack == null) {
            popStack = new RoomPopStack(rootView);
        }
        screenWidth = (int) (Util.getWindowTopInset((Activity) this.context) * Global.density);
    }

    /**
     * When a parent pop is shown again, reports the red icon of the current tabIndex as cleared
     * and always answers true.
     */
    @Override
    public boolean onRefresh() {
        if (popListener != null) {
            popListener.onRedIconCleared(tabIndex);
        }
        return true;
    }

    /**
     * Holds the pop only through a WeakReference, so queued messages do not keep a discarded pop
     * alive. Messages for a collected pop are dropped.
     */
    protected static class MyHandler extends Handler {
        private WeakReference<BaseRoomGiftPop> popRef;
        public MyHandler(BaseRoomGiftPop pop) {
            popRef = new WeakReference<>(pop);
        }

        /**
         * Overrides dispatchMessage itself, so messages sent with a Runnable callback also reach
         * this switch rather than running the Runnable.
         */
        @Override
        public void dispatchMessage(Message msg) {
            final BaseRoomGiftPop roomGiftPop = popRef.get();
            if (roomGiftPop == null) {
                return;
            }
            // A subclass that returns true takes the message over fully, including codes this
            // switch also handles. Code 8 from requestRefreshGifts has no case below, so only a
            // subclass can act on it.
            if(roomGiftPop.handleCustomMessage(msg)) {
                return;
            }
            switch (msg.what) {
                // Sent by requestReset: hides the loading view and has the subclass rebuild its
                // tabs.
                case 1:
                    roomGiftPop.contentView.findViewById(R.id.gift_loading_view).setVisibility(View.GONE);
                    roomGiftPop.resetGiftTabs();
                    break;
                // Sent by requestRefreshCategory: reloads the category at
                // GiftSendManager.position, saving it but not as a click, and only if that
                // category exists and is valid.
                case 2:
                    roomGiftPop.contentView.findViewById(R.id.gift_loading_view).setVisibility(View.GONE);
                    GiftCategory giftCategory = GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().position);
                    if (giftCategory != null && giftCategory.isValid()) {
                        roomGiftPop.loadCategory(giftCategory, true, false);
                    }
                    break;
                // msg.obj must be a StockGift, or the cast throws.
                case 4:
                    final StockGift stockGift = (StockGift) msg.obj;
                    roomGiftPop.showStockDialog(stockGift);
                    break;
                // Closes the receiver choice pop only when it is the one currently showing on the
                // stack.
                case 5:
                    if (roomGiftPop.popStack != null && roomGiftPop.popStack.isCurrentShowing() && roomGiftPop.popStack.getCurrentPopable() instanceof SendToChoicePop) {
                        roomGiftPop.popStack.dismissCurrent();
                    }
                    break;
                // Writes the nickname view's screen x and y into screenLocation. That array must
                // already hold two ints for getLocationOnScreen to fill.
                case 6:
                    if (roomGiftPop.nickNameView == null) {
                        return;
                    }
                    roomGiftPop.nickNameView.getLocationOnScreen(roomGiftPop.screenLocation);
                    break;
                // Sent by postShowLoading, the opposite of the hide done in cases 1 and 2.
                case 7:
                    roomGiftPop.contentView.findViewById(R.id.gift_loading_view).setVisibility(View.VISIBLE);
                    break;
                // msg.obj is the Boolean boxed by postRedIconVisible.
                case 9:
                    roomGiftPop.setRedIconVisible(roomGiftPop, (Boolean) msg.obj);
                    break;
            }
        }
    }

    protected abstract boolean handleCustomMessage(Message msg);

    protected abstract void resetGiftTabs();

    /**
     * needSave and isClick are passed through from callers. Every call in this class uses needSave
     * true and isClick false.
     */
    protected abstract void loadCategory(final GiftCategory giftCategory, final boolean needSave, final boolean isClick);

    /**
     * Reloads GiftSendManager state before reading receivers and count. The last argument is true
     * for every item except dream shop items. Nothing is sent when no send listener is set.
     */
    private void sendGift(Gift gift, GiftItem giftItem) {
        if (giftSendListener != null) {
            GiftSendManager.getInstance().loadState();
            giftSendListener.onSendGift(gift, GiftSendManager.getInstance().getSelectedMembers(), GiftSendManager.getInstance().getSendCount(), !giftItem.dreamShop);
        }
    }

    /**
     * Both must hold: the interval since the last checked close has passed, and remote config
     * enables the dream shop pop.
     */
    private boolean shouldShowDreamshopRemind() {
        return System.currentTimeMillis() - CommonSetting.getInstance().getDreamshopRemindDialogCloseTime() > remindIntervalMillis && AppConfig.getInstance().getConfig().isDreamshopShowPop();
    }

    /**
     * The send button handler. Red packs and products return early on their own paths. Every other
     * tap is logged and then goes through the visitor, selection, receiver and dream shop checks
     * before sending.
     */
    View.OnClickListener giftClickListener = new View.OnClickListener() {

        // Callback path used after checkMoneyEnough. It stores the close time when the dialog's
        // box is checked, then sends with the count the callback supplies, with false as the last
        // argument.
        private void sendAfterRemind(KKDialog dialog, Gift gift, Integer count) {
            if (dialog.isChecked()) {
                CommonSetting.getInstance().setDreamshopRemindDialogCloseTime(System.currentTimeMillis());
            }

            GiftSendListener listener = giftSendListener;
            if (listener != null) {
                listener.onSendGift(gift, GiftSendManager.getInstance().getSelectedMembers(), count, false);
                GiftSendManager.getInstance().loadState();
            }
        }

        // The total passed to checkMoneyEnough is send count times receivers, so 3 each to 2
        // receivers checks 6. When it returns true this method stops, and any sending is left to
        // the callback.
        private void checkAndSend(final Gift gift, final GiftItem giftItem, final KKDialog dialog) {
            if (gift == null) {
                return;
            }
            // The receiver count is also passed on its own, next to the total.
            if (gift.checkMoneyEnough(
                context,
                GiftSendManager.getInstance().getSendCount() * GiftSendManager.getInstance().getSelectedMembers().size(),
                GiftSendManager.getInstance().getSelectedMembers().size(),
                count -> sendAfterRemind(dialog, gift, count)
            )) {
                return;
            }
            // Checking the box in the dialog stops the reminder for another remindIntervalMillis.
            if (dialog.isChecked()) {
                CommonSetting.getInstance().setDreamshopRemindDialogCloseTime(System.currentTimeMillis());
            }
            sendGift(gift, giftItem);
        }

        // QuickClickHelper throttles repeated taps before anything runs.
        @Override
        @SuppressLint("WrongConstant")
        public void onClick(View view) {
            if (!QuickClickHelper.isClickAllowed()) {
                return;
            }
            GiftItem giftItem = GiftSendManager.getInstance().getCurrentItem();
            if (giftItem != null) {
                // Red packs never reach the gift send path; both branches end in the return below.
                if (giftItem.isRedpack()) {
                    //红包
                    if (KKCommonApplication.getInstance().isBonusRestricted()) {
                        // With bonuses restricted, the panel only reports the click and the bonus
                        // request to its listener and opens nothing itself.
                        if (popListener != null) {
                            popListener.onSendClicked();
                        }
                        if (popListener != null) {
                            popListener.onSendBonusRequested();
                        }
                    } else if (giftSendListener == null || !giftSendListener.isSendBlocked()) {
                        if(popListener != null) {
                            popListener.onSendBonusRequested();
                        }
                        // sendUserId is handed to the red-pack pop, and the pop goes on this
                        // panel's stack so dismissPopStack and release can close it.
                        RoomSendBonusPop popView = new RoomSendBonusPop(context, fullScreen, sendUserId, popStack);
                        popView.refresh();
                        popStack.pushPopable(popView);
                        if (popView.getPopWindow() != null) {
                            popView.getPopWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
                            popView.getPopWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        }
                        // Full-screen rooms show the red-pack pop from the right edge; otherwise
                        // it rises from the bottom.
                        if(fullScreen) {
                            popStack.showAtGravityOnly(Gravity.RIGHT);
                        } else {
                            popStack.showAtGravityOnly(Gravity.BOTTOM);
                        }
                    }
                    return;
                } else if (giftItem.isProduct()) {
                    // Products honour the same block as gifts, and nothing happens without a
                    // popListener.
                    if (giftSendListener != null && giftSendListener.isSendBlocked()) {
                        return;
                    }
                    if (popListener != null) {
                        ProductInfo productInfo = giftItem.productInfo;
                        if (productInfo != null) {
                            // The chosen send count becomes the product quantity. For example,
                            // with 5 chosen and 3 in stock, the toast is shown and nothing is
                            // bought.
                            productInfo.productCount = GiftSendManager.getInstance().getSendCount();
                            if (productInfo.productCount > productInfo.stockNum) {
                                Util.showToastById(R.string.product_stock_not_enough);
                                return;
                            }
                            popListener.onProductBought(productInfo);
                            GiftSendManager.getInstance().loadState();
                        }
                    }
                    return;
                }
            }

            // 送礼
            MeshowUtilActionEvent.postParamList("309", "30909", new String[]{"1", getSendUserIds(), giftItem == null || giftItem.gift == null ? "" : giftItem.gift.getName(), String.valueOf(GiftSendManager.getInstance().getSendCount())});
            // Marks page "309" as where a recharge would start. The same code was just used as the
            // event page, with "1", the comma-joined receiver ids, the gift name or "" and the
            // count.
            CommonSetting.getInstance().setRechargePage("309");

            // Visitors get a second event, with "2" in the first slot, and no send.
            if (MeshowSetting.getInstance().isVisitor()) {
                if (giftSendListener != null) {
                    giftSendListener.isSendBlocked();
                }
                MeshowUtilActionEvent.postParamList("309", "30909", new String[]{"2", getSendUserIds(), giftItem == null || giftItem.gift == null ? "" : giftItem.gift.getName(), String.valueOf(GiftSendManager.getInstance().getSendCount())});
                return;
            }
            // Only now is a missing selection rejected, so the event above may carry an empty gift
            // name.
            if (giftItem == null) {
                Util.showToastById(R.string.gift_not_selected);
                return;
            }
            // Items with no gift fall through and nothing is sent.
            if (giftItem.hasGift()) {
                if (GiftSendManager.getInstance().isSelectedEmpty()) {
                    Util.showToastById(R.string.gift_no_receiver);
                    return;
                }

                GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().position);
                final Gift gift = giftItem.gift;
                if (gift == null) {
                    Util.showToastById(R.string.gift_not_selected);
                    return;
                } else {
                    // Dream shop items first show the reminder while it is due. Sending then
                    // happens only through the dialog's confirm button via checkAndSend.
                    if (giftItem.dreamShop && shouldShowDreamshopRemind()) {
                        // The title bar text comes from a resource only when config enables tips;
                        // otherwise it is empty.
                        String title = AppConfig.getInstance().getConfig().isDreamshopShowTips() ? context.getString(R.string.dreamshop_remind_title_bar) : "";
                        new KKDialog.Builder(context)
                            .setTitleBar(title, Boolean.FALSE)
                            .setTitle(R.string.dreamshop_remind_dialog_title)
                            .setMessage(AppConfig.getInstance().getConfig().getDreamshopPopText())
                            .setPositiveButton(R.string.dreamshop_remind_confirm, dialog -> {
                                checkAndSend(gift, giftItem, dialog);
                            })
                            .create2().show();
                        return;
                    }
                    // Regular gifts, and dream shop gifts while the reminder is not due, are sent
                    // at once without the money check.
                    sendGift(gift, giftItem);
                }
            }
        }
    };

    /**
     * Toggles redIconView between VISIBLE and GONE. It does nothing until a subclass assigns the
     * view, and the window argument is not read.
     */
    protected void setRedIconVisible(BaseRoomGiftPop window, boolean hasNew) {
        ImageView badge = redIconView;
        if (badge == null) {
            return;
        }
        if (hasNew) {
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    /**
     * −1 until setUserIdAndType runs. It is passed to the red-pack pop.
     */
    protected long sendUserId = -1;

    public void setUserIdAndType(long userId, int type) {
        this.sendUserId = userId;
        this.tabType = type;
    }

    public void setPKInfo(PKInfo pkInfo) {
        this.pkInfo = pkInfo;
    }

    /**
     * Implemented by subclasses to reload the gift list shown in the panel.
     */
    public abstract void refreshGiftList();

    /**
     * Selects a team's PK gift when the first selected receiver is that team's user and the team
     * has a positive gift id. My team is checked before the other team. With no PK info set,
     * nothing happens.
     */
    protected void sendPkGiftIfNeeded(boolean sendGift) {
        if (pkInfo == null) {
            return;
        }
        PKTeamInfo myTeam = pkInfo.myTeam;
        PKTeamInfo otherTeam = pkInfo.otherTeam;
        if (myTeam != null && myTeam.userId == GiftSendManager.getInstance().getFirstSelected().getUserId()
            && myTeam.pkGiftId > 0) {
            GiftItem item = new GiftItem(GiftDataManager.getInstance().getGift(myTeam.pkGiftId));
            selectGift(item, sendGift);
        } else if (otherTeam != null && otherTeam.userId == GiftSendManager.getInstance().getFirstSelected().getUserId()
            && otherTeam.pkGiftId > 0) {
            GiftItem item = new GiftItem(GiftDataManager.getInstance().getGift(otherTeam.pkGiftId));
            selectGift(item, sendGift);
        }
    }

    /**
     * Records the gift as current and works out where it sits: the category tab that holds it and
     * its position inside that category.
     */
    private void selectGift(GiftItem item, boolean sendGift) {
        if (item != null && item.hasGift() && item.gift != null) {
            int tabPosition = GiftDataManager.getInstance().findCategoryIndexByGift(item.gift.getId());
            GiftCategory giftCategory = GiftDataManager.getInstance().getGiftCategory(tabPosition);
            int index = GiftDataManager.getInstance().findGiftPositionInCategory(item.gift.getId());
            GiftSendManager.getInstance().saveCurrent(item, giftCategory);
            // Integer division by 8, so gift index 19 gives pendingType 2 and index 7 gives 0.
            GiftSendManager.getInstance().pendingType = index / 8;
            GiftSendManager.getInstance().pendingPosition = tabPosition;
            // Only when sending is asked for is the item's count reset and stored again, and the
            // category reloaded so the panel shows it.
            if (sendGift) {
                GiftSendManager.getInstance().resetItemWithCount(item);
                GiftSendManager.getInstance().putItemWithCount(item, tabPosition, giftCategory);
                loadCategory(giftCategory, true, false);
            }

        }
    }

    private void notifyGiftSendCancel() {
        if (giftSendListener != null) {
            giftSendListener.onSendCancelled();
        }
    }

    /**
     * For a null or invalid category nothing happens. For a valid one, the send listener is told
     * to cancel when the category has no gifts or when resetGift is true.
     */
    protected void notifyCategoryChanged(GiftCategory giftCategory, boolean resetGift) {
        if (giftCategory != null && giftCategory.isValid()) {
            if (giftCategory.getGifts().size() <= 0) {
                notifyGiftSendCancel();
            } else {
                if (resetGift) {
                    notifyGiftSendCancel();
                }
            }
        }
    }

    public void dismissPopStack() {
        if (popStack != null) {
            popStack.dismissCurrent();
        }
    }

    /**
     * At most one stock dialog exists at a time. The dismiss listener sets this back to null.
     */
    private Dialog stockDialog = null;

    /**
     * A second stock message while the dialog is up is ignored.
     */
    private void showStockDialog(StockGift stockGift) {
        if (stockGift == null) {
            return;
        }
        if (stockDialog != null && stockDialog.isShowing()) {
            return;
        }

        // The message joins three formatted resource strings (name, count, unit) and parses them
        // as HTML, so markup in those resources is rendered.
        Spanned spanned = Html.fromHtml(context.getString(R.string.stock_gift_dialog_name, stockGift.getName())
            + context.getString(R.string.stock_gift_dialog_count, String.valueOf(stockGift.getGiftCount()))
            + context.getString(R.string.stock_gift_dialog_unit, stockGift.getUnit()));

        stockDialog = new KKDialog.Builder(context)
            .setMessage(spanned)
            .setPositiveButton(R.string.stock_gift_dialog_confirm, dialog -> {
                sendStockGift(stockGift, dialog);
            }).create2();
        // Clearing the field here lets the next stock message open a new dialog. The popListener
        // also hears that the panel was dismissed.
        stockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stockDialog = null;
                if (popListener != null) {
                    popListener.onDismissed();
                }
            }
        });
        stockDialog.show();
    }

    /**
     * Needs a non-empty receiver list whose first member has a positive user id, and a current
     * item with a gift. Each failure shows a toast and keeps the dialog open.
     */
    private void sendStockGift(StockGift stockGift, KKDialog dialog) {
        if (GiftSendManager.getInstance().isSelectedEmpty()) {
            Util.showToastById(R.string.gift_no_receiver);
            return;
        } if (GiftSendManager.getInstance().getFirstSelected().getUserId() <= 0) {
            Util.showToastById(R.string.gift_no_receiver);
            return;
        }
        // 送礼
        GiftItem giftItem = GiftSendManager.getInstance().getCurrentItem();
        if (giftItem == null || !giftItem.hasGift()) {
            Util.showToastById(R.string.gift_not_selected);
            return;
        }
        Gift gift = giftItem.gift;
        if (gift == null) {
            Util.showToastById(R.string.gift_not_selected);
            return;
        }
        // Sends only when the current item's gift is itself a StockGift. The count comes from the
        // StockGift the dialog was built for, narrowed from long to int, and the last argument is
        // true.
        if (gift instanceof StockGift) {
            if (popListener != null) {
                popListener.onDismissed();
            }
            if (giftSendListener != null && !GiftSendManager.getInstance().isSelectedEmpty()) {
                giftSendListener.onSendGift(gift, GiftSendManager.getInstance().getSelectedMembers(), (int) stockGift.getGiftCount(), true);
            }
        }
        // Reached for any current gift that passed the checks above, so the dialog closes even
        // when nothing was sent.
        stockDialog.dismiss();
    }

    /**
     * Shows the first selected receiver's name and avatar when that receiver has a positive user
     * id or room id and a non-empty name.
     */
    public void refreshNickNameView() {
        if (nickNameView == null || GiftSendManager.getInstance().getFirstSelected() == null) {
            return;
        }
        if (GiftSendManager.getInstance().getFirstSelected() != null
            && (GiftSendManager.getInstance().getFirstSelected().getUserId() > 0 || GiftSendManager.getInstance().getFirstSelected().roomId > 0)) {
            String name = GiftSendManager.getInstance().getFirstSelected().getNickName();
            if (!TextUtils.isEmpty(name)) {
                // Names longer than 10 by Util.getStringLength are cut by
                // IChatMessage.MessageFormat.ellipsize with 4.
                if (Util.getStringLength(name) > 10) {
                    name = IChatMessage.MessageFormat.ellipsize(GiftSendManager.getInstance().getFirstSelected().getNickName(), 4);
                }

                nickNameView.setText(name);
                if (avatarView != null) {
                    avatarView.setVisibility(View.VISIBLE);
                    // Receivers flagged isMys get a fixed avatar, super or plain. Others have
                    // their 256 portrait loaded at 24 dp through Glide, with the sex value passed
                    // along.
                    if (GiftSendManager.getInstance().getFirstSelected().isMys()) {
                        avatarView.setImageResource(GiftSendManager.getInstance().getFirstSelected().isSuperMys() ? R.drawable.super_mys_avatar : R.drawable.mys_avatar);
                    } else {
                        GlideUtil.loadImageSized(context, GiftSendManager.getInstance().getFirstSelected().getSex(), Util.dp2px(24.0F), GiftSendManager.getInstance().getFirstSelected().getPortrait256Url(), avatarView);
                    }
                }
            }
        }
        // Once a receiver is shown, an open send-to pop on top of the stack is closed.
        if (popStack != null && popStack.isCurrentShowing() && popStack.getCurrentPopable() instanceof SendToPop) {
            popStack.dismissCurrent();
        }
        if (handler == null) {
        }
    }

    /**
     * Joins the selected receivers' user ids with commas, for example 11 and 22 give "11,22". An
     * empty selection gives "".
     */
    private String getSendUserIds() {
        ArrayList<GiftRoomMember> list = GiftSendManager.getInstance().getSelectedMembers();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i).getUserId());
            if (i < list.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Code 8 is only acted on if a subclass's handleCustomMessage handles it.
     */
    public void requestRefreshGifts() {
        Message msg = handler.obtainMessage(8);
        handler.sendMessage(msg);
    }

    public void setTargetUserId(long targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void requestReset() {
        Message msg = handler.obtainMessage(1);
        handler.sendMessage(msg);
    }

    public void postShowLoading() {
        Message msg = handler.obtainMessage(7);
        handler.sendMessage(msg);
    }

    public void requestRefreshCategory() {
        Message msg = handler.obtainMessage(2);
        handler.sendMessage(msg);
    }

    /**
     * Order matters: listeners are dropped and queued handler messages removed, so no case runs
     * against a released pop. The shared GiftSendManager selection is then cleared for the next
     * panel, and any stacked child pop is closed.
     */
    @Override
    public void release() {
        super.release();
        giftSendListener = null;
        extraClickListener = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        GiftSendManager.getInstance().resetAll();

        if (popStack != null && popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
        }
    }

    /**
     * Filled by handler message 6 with the nickname view's on-screen x and y.
     */
    protected int[] screenLocation;

    public void setCommonAction(ICommonAction commonAction) {
        this.commonAction = commonAction;
    }

    public void setCleanRedIconListener(GiftScroller.OnCleanRedIconListener cleanRedIconListener) {
        this.cleanRedIconListener = cleanRedIconListener;
    }

    public void setTouchGiftListener(TouchGiftListener touchGiftListener) {
        this.touchGiftListener = touchGiftListener;
    }

    /**
     * Forwards the tap to the external send click listener and then clears all GiftSendManager
     * selection state. With no listener set, the tap is ignored and the state is kept.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (sendClickListener != null) {
                sendClickListener.onClick(v);
                GiftSendManager.getInstance().resetAll();
            }
        }
    };

    /**
     * Callbacks from the panel to the room screen. In this class it reports dismissal, send and
     * bonus clicks, product buys and red icon clears.
     */
    public interface RoomGiftPopListener {
        void onDismissed();

        void onSendClicked();

        void onSendBonusRequested();

        void onTabSelected(int tabIndex);

        void onProductSelected(ProductInfo productInfo, int type);

        void onProductBought(ProductInfo productInfo);

        void onProductSent(ProductInfo productInfo, int type);

        void onBalanceChanged(long giftCount);

        void onGiftCountChanged();

        void onGiftListRefreshed();

        void onCategoryScrolled(int category);

        void onUserIdChanged(long giftUserId);

        void onRechargeRequested();

        void onRedIconCleared(int index);

        void onPanelOpened();

        void onPanelClosed();
    }

    public void setPopListener(RoomGiftPopListener popListener) {
        this.popListener = popListener;
    }

    /**
     * Always reports itself as showing.
     */
    @Override
    public boolean isShowing2() {
        return true;
    }

    /**
     * Set through setTouchGiftListener and kept for subclasses; nothing in this class calls it.
     */
    public interface TouchGiftListener {
        void onStockGiftTouched(StockGift gift);

        void onGiftTouched(Gift gift);
    }

    public void setGiftSendListener(GiftSendListener listener) {
        this.giftSendListener = listener;
    }

    /**
     * isSendBlocked lets the room stop red-pack, product and stock-free sends before they start.
     * onSendCancelled is called from notifyCategoryChanged.
     */
    public interface GiftSendListener {
        /**
         * isBonus is false for dream shop gifts sent through this class and true for stock gifts.
         */
        void onSendGift(Gift gift, ArrayList<GiftRoomMember> memberList, int count, boolean isBonus);

        void onSendCancelled();

        boolean isSendBlocked();
    }

    protected View.OnClickListener extraClickListener;

    protected void onCategorySelected(GiftCategory giftCategory) {}

    protected void onCategoryChanged(GiftCategory giftCategory) {}

    public void setSendClickListener(View.OnClickListener clickListener) {
        this.sendClickListener = clickListener;
    }

    public void setExtraClickListener(View.OnClickListener extraClickListener) {
        this.extraClickListener = extraClickListener;
    }

    /**
     * Used only by clickListener.
     */
    private View.OnClickListener sendClickListener;

    public void setRoomSendToClickListener(RoomSendToClickListener sendToClickListener) {
        this.sendToClickListener = sendToClickListener;
    }

    public interface RoomSendToClickListener {
        void onSendToClick(RoomMember roomMember);
    }

    /**
     * Boxes the flag into msg.obj; handler case 9 unboxes it for setRedIconVisible.
     */
    public void postRedIconVisible(boolean isShow) {
        Message msg = handler.obtainMessage(9);
        msg.obj = isShow;
        handler.sendMessage(msg);
    }

    /**
     * Stack position and priority are both 0 for this pop.
     */
    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    /**
     * The pop's own background is transparent, so only the content view's drawing is seen.
     */
    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    /**
     * Picks the starting category into GiftSendManager.position. With zero or one category it is
     * 0.
     */
    protected void selectValidCategory() {
        ArrayList<GiftCategory> categories = (ArrayList<GiftCategory>) GiftDataManager.getInstance().getCategories();
        if (categories == null || categories.size() <=1) {
            GiftSendManager.getInstance().position = 0;
            return;
        }
        // Starts from the category whose id is firstConfig. If that category is missing or not in
        // the list, position falls back to 0 at the end.
        GiftCategory category = GiftDataManager.getInstance().getCategoryById(GiftDataManager.getInstance().firstConfig);
        if (category != null) {
            int position = categories.indexOf(category);
            if (position > -1) {
                Vector<Gift> list = category.getGifts();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        // Any gift with officialtop 0 keeps this category. For example, with 3
                        // categories and the first-config one at index 1, that gives 1.
                        if (list.get(i).getOfficialtop() == 0) {
                            GiftSendManager.getInstance().position = position;
                            return;
                        }
                    }
                }
                // If every gift has non-zero officialtop, the next category is used (index 2 in
                // the example). When the category is last, the one before it is used instead.
                if (position + 1 < categories.size() && position + 1 >= 0) {
                    GiftSendManager.getInstance().position = position + 1;
                    return;
                }

                if (position - 1 >= 0 && position - 1 < categories.size()) {
                    GiftSendManager.getInstance().position = position - 1;
                    return;
                }
                GiftSendManager.getInstance().position = position;
                return;
            }
        }
        GiftSendManager.getInstance().position = 0;
    }

    public void setGiftCountMap(HashMap<String, Integer> giftCountMap) {
        this.giftCountMap = giftCountMap;
    }

    /**
     * Maps a tab type to a statistics event code, or null when none matches. Checks run in this
     * order, so if config values coincide, the first match wins. For example, 256 gives "30905"
     * unless fourthConfig is also 256.
     */
    protected String getStatCodeForTab(final int popTabType) {
        String statCode = null;
        if (popTabType == GiftDataManager.getInstance().fourthConfig) {
            statCode = "30904";
        } else if (popTabType == 256) {
            statCode = "30905";
        } else if (popTabType == GiftDataManager.getInstance().secondConfig) {
            statCode = "30902";
        } else if (popTabType == GiftDataManager.getInstance().firstConfig) {
            statCode = "30901";
        } else if (popTabType == GiftDataManager.getInstance().thirdConfig) {
            statCode = "30903";
        } else if (popTabType == GiftDataManager.getInstance().fifthConfig) {
            statCode = "30918";
        }
        return statCode;
    }
}
