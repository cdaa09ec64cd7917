/*
 * Runs the vertical gift panel of a live room: getView inflates the layout, binds every view and
 * listener, then calls initPopData, which rebuilds the banner WebView, restores the selection kept
 * in the shared GiftSendManager singleton and lays out the category tabs. Tab taps, page swipes
 * and stock-indicator taps all lead to selectGiftCategory. That method writes the new position
 * into GiftSendManager, reloads the scroller and finishes in onCategoryChanged2, which runs
 * showGiftDetail and refreshSendState for the item now selected. GiftSendManager's position,
 * selectedIndex, savedPosition and pendingPosition fields are read and written throughout, so the
 * order of calls decides which tab and item the panel shows. The inherited tabIndex field holds
 * the panel height that is reported through popListener.onRedIconCleared whenever the notice or
 * banner rows change.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftBannerInfo;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.room.gift.GiftItem;
import com.galmeto.kkcommon.room.gift.GiftRoomMember;
import com.galmeto.kkcommon.room.gift.GiftSendManager;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.RoomGiftBannerInfoReq;
import com.galmeto.kkcommon.sns.socket.SocketManager;
import com.galmeto.kkcommon.sns.socket.SocketMessagFormer;
import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.WebViewTools;
import com.galmeto.kkcommon.widget.BaseWebInterface;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.commodity.PackageCommodityListActivity;
import com.galmeto.meshow.room.widget.GiftPageSlideIndicator;
import com.galmeto.meshow.room.widget.GiftStockIndicator;
import com.galmeto.meshow.room.widget.RoomRedemptionCenterGuideView;

public class VertRoomGiftPop extends BaseRoomGiftPop {
    /**
     * Log tag for logVerbose in the count picker and for the logDoTaskMsgIn calls in initPopData.
     */
    private final String TAG = "VertRoomGiftPop";

    protected LinearLayout anchorLayout;
    private LinearLayout sendLayout;
    private LinearLayout noticeLayout;
    private LinearLayout actionLayout;
    private LinearLayout numLayout;
    protected LinearLayout countLayout;
    protected RelativeLayout giftLayout;
    private RelativeLayout emptyLayout;
    protected RelativeLayout contentLayout;
    private RelativeLayout bannerLayout;
    protected RelativeLayout rightLayout;
    private TextView actionText;
    private TextView tipText;
    private TextView noticeText;
    private TextView numText;
    private TextView stockText;
    private ImageView resetIcon;
    private ImageView noticeIcon;
    private ImageView clearIcon;
    private ImageView bannerImage;
    private WebView webView;
    private TextView packageText ;
    private TextView sendText;
    private TextView useText;
    private TextView guideText;
    private GiftStockIndicator stockIndicator;
    private GiftPageSlideIndicator pageIndicator;
    private View redemptionView;
    protected TextView balanceText;
    private RoomRedemptionCenterGuideView redemptionGuideView;

    /**
     * Pixel height shared by the banner image and the web banner; it is added to tabIndex only
     * while one of them is showing.
     */
    private int bannerHeight;
    /**
     * Extra height, 35 dp converted by Util.dpToPx2, counted whenever the notice row or a banner
     * sits above the panel.
     */
    private int smallGap;
    /**
     * Base panel height, 275 dp converted by Util.dpToPx2; the smallest value tabIndex is given.
     */
    private int panelHeight;
    /**
     * Id of the gift whose notice last triggered the popListener callbacks in refreshSendState; 0
     * means none. It lets a second run for the same gift return early.
     */
    private int lastNoticeGiftId;

    /**
     * Assigned in getView, so it stays null until the view has been inflated.
     */
    protected GiftScroller giftScroller;
    private View.OnClickListener externalSendListener;
    private PopupWindow.OnDismissListener dismissListener;
    /**
     * Checked first by sendClickListener; when it returns true the click is consumed and nothing
     * else runs, not even the stat event.
     */
    private GiftScroller.PreClickListener preClickListener;


    public VertRoomGiftPop(Context context, View dismissView) {
        super(context, dismissView, false);

        // Keeps the banner at a 375:69 aspect ratio of the screen width. For example, a width of
        // 1080 gives 1080 * 69 / 375.0 = 198.72, and the int cast truncates it to 198 px.
        bannerHeight = (int) (Global.screenWidth * 69 / 375.0F);
        smallGap = Util.dpToPx2(35);
        panelHeight = Util.dpToPx2(275);
    }

    /**
     * Posted by refreshGiftList with a 3 s delay. setBuyTipVisible and release remove it so that a
     * pending hide cannot undo a later explicit state.
     */
    Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            if (tipText != null) {
                tipText.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Attached to noticeIcon in getView, so tapping the notice icon runs the same type dispatch as
     * onGiftItemClick.
     */
    private final View.OnClickListener giftClickListener2 = this::onGiftItemClick;

    /**
     * Hands a send tap to the listener set with setSendListener. The room id goes into the view's
     * plain tag and 0 goes into the tag keyed by R.id.action_text.
     */
    protected View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (preClickListener != null && preClickListener.onPreClick()) {
                return;
            }
            if (externalSendListener != null) {
                // 把房间号和来源标记放到 tag 里交给外部处理
                view.setTag(Long.valueOf(getRoomId()));
                // View.setTag(int, Object) accepts only an application resource id as the key,
                // which is why a layout id serves as the key here.
                view.setTag(R.id.action_text, Integer.valueOf(0));
                externalSendListener.onClick(view);
            }
            // Logged whether or not an external listener exists; it is skipped only when the
            // pre-click listener consumed the tap.
            MeshowUtilActionEvent.insertNormalPage(context, "309", "30917");
        }
    };

    /**
     * Callback from stockIndicator tabs. Tab 0 jumps to the last unlocked category and tab 1 to
     * the category index GiftDataManager reports as selected; any other index does nothing.
     */
    private void loadGiftsByTab(int tabIndex) {
        if (tabIndex == 0) {
            selectGiftCategory(GiftDataManager.getInstance().findLastUnlockedCategoryIndex());
        } else if (tabIndex == 1) {
            selectGiftCategory(GiftDataManager.getInstance().getSelectedCategoryIndex());
        }
    }

    /**
     * No-op until getView has bound numText, so it is safe to call from refresh paths that can run
     * earlier.
     */
    private void setNumText(int count) {
        if (numText == null) {
            return;
        }
        numText.setText(String.valueOf(count));
    }

    /**
     * Reselecting the current tab returns here, so the current item is not reset by
     * resetItemWithCount.
     */
    private void onTabSelected(int position) {
        if (GiftSendManager.getInstance().position == position) {
            return;
        }
        selectGiftCategory(position);
    }

    /**
     * The receiver list is dismissed first in every case; an out-of-range position only closes it
     * and leaves the shown receiver unchanged.
     */
    private void onSendToMemberSelected(int position) {
        popStack.dismissCurrent();
        if (position >= 0 && position < GiftSendManager.getInstance().getRoomMembers().size()) {
            GiftRoomMember selectedMember = GiftSendManager.getInstance().getRoomMembers().get(position);

            String name = selectedMember.getNickName();
            // Only names whose Util.getCharLength exceeds 10 are shortened through
            // IChatMessage.MessageFormat.ellipsize with an argument of 4; shorter or empty names
            // are shown as they are.
            if (!TextUtils.isEmpty(name) && Util.getCharLength(name) > 10) {
                name = IChatMessage.MessageFormat.ellipsize(selectedMember.getNickName(), 4);
            }
            nickNameView.setText(name);
            avatarView.setVisibility(View.VISIBLE);
            // Mystery members get a bundled avatar (the super or normal variant) instead of a
            // portrait loaded through Glide.
            if (selectedMember.isMys()) {
                avatarView.setImageResource(selectedMember.isSuperMys() ? R.drawable.super_mys_avatar : R.drawable.mys_avatar);
            } else {
                GlideUtil.loadImageSized(context, selectedMember.getSex(), Util.dpToPx2(34),
                        selectedMember.getPortrait256Url(), avatarView);
            }

            // The selection is stored before the listener runs, so sendToClickListener and
            // sendPkGiftIfNeeded see the new receiver. Both run only when a listener is set.
            GiftSendManager.getInstance().setSingleSelected(selectedMember);

            if (sendToClickListener != null) {
                sendToClickListener.onSendToClick(selectedMember);
                sendPkGiftIfNeeded(true);
            }
            // setCompoundDrawables draws a drawable at its own bounds, so the bounds must be set
            // from its minimum size or the arrow would be drawn at zero size.
            Drawable drawable = context.getResources().getDrawable(R.drawable.arrow_collapsed);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nickNameView.setCompoundDrawables(null, null, drawable, null);

            MeshowUtilActionEvent.insertNormalPage(context, "309", "30907");
        }
    }

    /**
     * Counterpart of showSendButtons: hides the badge and gives the stock tab title its normal
     * color.
     */
    private void resetSendButton() {
        badgeView.setVisibility(View.GONE);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.tab_title_normal));
    }

    /**
     * Order matters: the balance views are refreshed first, then the inherited hooks
     * onCategorySelected and onCategoryChanged run with the same category.
     */
    private void updateBalanceText(GiftCategory category) {
        refreshBalanceViews(category);
        onCategorySelected(category);
        onCategoryChanged(category);
    }

    /**
     * Visitors get no response; every other user opens the package commodity list.
     */
    private void onPackageClick(View view) {
        if (CommonSetting.getInstance().isVisitor()) {
            return;
        }
        context.startActivity(new Intent(context, PackageCommodityListActivity.class));
    }

    /**
     * Works on the item GiftSendManager holds as current, not on the tapped view. A gift is
     * matched against the type checks in order, and only the first match sends its request with
     * the gift id.
     */
    private void onGiftItemClick(View view1) {
        GiftItem giftItem = GiftSendManager.getInstance().getCurrentItem();
        if(giftItem == null){
            return;
        }

        if (giftItem.hasGift()) {
            // Checked in the same order as the notice icons in showGiftDetail, so the icon a user
            // taps matches the action it triggers.
            if (giftItem.gift.isRankGift()) {
                // 星级礼物
                HttpMessageDump.getInstance().sendNow(-65407, new Integer[]{giftItem.gift.getId()});
            } else if (giftItem.gift.isProbabilityGift()) {
                // 概率礼物
                SocketManager.withInstance( it ->{
                    // Probability gifts go over the socket connection, unlike the other types,
                    // which go through HttpMessageDump.
                    it.sendMessage(SocketMessagFormer.formGiftIdMessageB(giftItem.gift.getId()));
                });
            } else if (giftItem.gift.isCompetitiveGift()) {
                // 竞猜
                HttpMessageDump.getInstance().sendAsync("GiftRecordPop", -65392, new Integer[]{giftItem.gift.getId()});
                MeshowUtilActionEvent.postParams("309", "30921",
                        "roomId", String.valueOf(sendUserId), "giftId", String.valueOf(giftItem.gift.getId()));
                if (popListener != null) {
                    popListener.onSendBonusRequested();
                }
            } else if (giftItem.gift.isMixGift()) {
                // 混合礼物
                HttpMessageDump.getInstance().sendNow(-65232, new Integer[]{giftItem.gift.getId()});
            } else if (giftItem.gift.isPasswordGift()) {
                // 口令
                HttpMessageDump.getInstance().sendNow(-30, new Integer[]{giftItem.gift.getId()});
            } else if (giftItem.gift.getIcon() == 20) {
                // The KKService is looked up by its simple class name; when no service is
                // registered, the tap does nothing for this type.
                KKService service = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
                if (service != null) {
                    service.jumpToStarRankActivity();
                }
            }

            // Logged for every gift item, including one that matched no type above; a missing
            // category is reported as id 0.
            GiftCategory category = GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().position);
            MeshowUtilActionEvent.postParamList("309", "30926",
                    (category == null ? 0 : category.getId()) + "", giftItem.gift.getId() + "");
        }
    }

    /**
     * The category only gates the call: null does nothing, and the balance itself comes from
     * MeshowSetting.
     */
    private void refreshBalanceViews(GiftCategory category) {

        if (category == null) {
            return;
        }
        // guideText and balanceText are both bound in getView, so a non-null guideText means
        // balanceText is usable too.
        if (guideText != null) {
            if (MeshowSetting.getInstance().isBalanceHidden()) {
                // 隐藏余额
                balanceText.setVisibility(View.GONE);
            } else {
                // 显示余额
                balanceText.setVisibility(View.VISIBLE);
                // A zero balance is written as a literal "0"; every other amount goes through
                // Util.formatCountLocalized.
                if (MeshowSetting.getInstance().getMoney() == 0) {
                    balanceText.setText("0");
                } else {
                    balanceText.setText(Util.formatCountLocalized(MeshowSetting.getInstance().getMoney()));
                }
            }
        }
    }

    /**
     * Bound to containerLayout. It highlights the stock tab and jumps to the last unlocked
     * category, the same target as stock tab 0.
     */
    private void onDefaultTabClick(View view1) {
        showSendButtons();
        selectGiftCategory(GiftDataManager.getInstance().findLastUnlockedCategoryIndex());
    }

    /**
     * Shows the badge and the selected title color; selectGiftCategory and resetGiftTabs call it
     * when the category is rank or rich.
     */
    private void showSendButtons() {
        badgeView.setVisibility(View.VISIBLE);
        titleView.setTextColor(ContextCompat.getColor(context, R.color.tab_title_selected));
    }

    // 选择赠送对象
    private void onSendToClick(View view) {
        // The receiver list opens only when the room has members and the pop is in member-list
        // mode. Otherwise the tap does nothing and the arrow stays collapsed.
        if (GiftSendManager.getInstance().getRoomMembers().size() != 0 && GiftSendManager.getInstance().sendMode <= 0) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.arrow_expanded);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            nickNameView.setCompoundDrawables(null, null, drawable, null);
            // The list is built from the current member list and sendUserId; picking an entry goes
            // to onSendToMemberSelected, which dismisses it.
            SendToPop sendToPop = new SendToPop(context, GiftSendManager.getInstance().getRoomMembers(), sendUserId);
            sendToPop.setItemClickListener(position -> onSendToMemberSelected(position));
            popStack.show(sendToPop);
            // Dropped below anchorLayout, shifted 24 dp right and 10 dp up.
            popStack.showAsDropDownAt(anchorLayout, Util.dpToPx2(24), -Util.dpToPx2(10), Gravity.BOTTOM);
            // Set after show so it covers every way the list closes, including a tap outside, and
            // always returns the arrow to its collapsed state.
            popStack.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.arrow_collapsed);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    nickNameView.setCompoundDrawables(null, null, drawable, null);
                }
            });
        }
    }

    /**
     * Bound to useText. When a send listener reports a block the tap is ignored; otherwise it
     * needs a current item that carries productInfo and passes that product with its stock count
     * to popListener.onProductSelected.
     */
    private void onSendClick(View view1) {
        if (giftSendListener != null && giftSendListener.isSendBlocked()) {
            return;
        }
        GiftItem giftItem = GiftSendManager.getInstance().getCurrentItem();
        if (giftItem != null && giftItem.productInfo != null) {
            ProductInfo productInfo = giftItem.productInfo;
            popListener.onProductSelected(productInfo, productInfo.stockNum);
            // GiftSendManager.loadState runs only after popListener has been told about the
            // product.
            GiftSendManager.getInstance().loadState();
        } else {
            // Reached when there is no current item or it has no productInfo.
            Util.showToastById(R.string.no_product_selected);
        }
    }

    /**
     * Forces the count to 1 for single-send gifts and disables the count picker; any other item
     * keeps its count and re-enables the picker.
     */
    private void refreshSendNum() {
        if (GiftSendManager.getInstance().getCurrentItem() != null && GiftSendManager.getInstance().getCurrentItem().hasGift()
                && GiftSendManager.getInstance().getCurrentItem().gift != null
                && GiftSendManager.getInstance().getCurrentItem().gift.onlySendOne()) {
            // The count is forced to 1 even before getView, when numText is still null; only the
            // view update is skipped.
            GiftSendManager.getInstance().setSendCount(1);
            if (numText != null) {
                setNumText(GiftSendManager.getInstance().getSendCount());
                numLayout.setEnabled(false);
                numText.setTextColor(ContextCompat.getColor(context, R.color.num_text_color));
            }
        } else {
            if (numText != null) {
                setNumText(GiftSendManager.getInstance().getSendCount());
                numLayout.setEnabled(true);
                numText.setTextColor(ContextCompat.getColor(context, R.color.num_text_color));
            }
        }
    }

    /**
     * 切换到指定位置的礼物分类
     *
     * @param position 位置
     */
    private void selectGiftCategory(int position) {
        // The old category is read from GiftSendManager.position before that field is overwritten
        // below. When either lookup fails, for example because the index is out of range, the
        // whole switch is skipped.
        GiftCategory oldCategory = GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().position);
        GiftCategory newCategory = GiftDataManager.getInstance().getGiftCategory(position);
        if (newCategory != null && oldCategory != null) {
            // Rank and rich categories are reached through the stock indicator, so the stock tab
            // is highlighted and the indicator tab is matched: 0 for rank, 1 for rich.
            if (newCategory.isRank() || newCategory.isRich()) {
                showSendButtons();
                // Remembers the last ordinary tab so onLastTabClick can return to it. For example,
                // moving from ordinary tab 2 to a rank tab stores 2, and a later move from rank to
                // rich keeps 2 because the old tab is not ordinary.
                if (!oldCategory.isRank() && !oldCategory.isRich()) {
                    GiftSendManager.getInstance().selectedIndex = GiftSendManager.getInstance().position;
                }
                if (newCategory.isRank()) {
                    stockIndicator.selectTab(0);
                } else {
                    stockIndicator.selectTab(1);
                }
            } else {
                // Ordinary tabs dim the stock tab and refresh the page indicator badge from
                // hasLightGift.
                resetSendButton();
                if (pageIndicator != null) {
                    pageIndicator.updateTabBadge(GiftDataManager.getInstance().hasLightGift());
                }
            }

            // 上报事件
            if (getStatCodeForTab(newCategory.getId()) != null) {
                MeshowUtilActionEvent.insertNormalPage(context, "309", getStatCodeForTab(newCategory.getId()));
            }

            // Must be updated before the refresh calls below, because refreshGiftTab,
            // refreshGiftData(null) and the page-selected guard all read this field.
            GiftSendManager.getInstance().position = position;

            // After the reset, the category is put into GiftSendManager for the new position only
            // when no current item is left.
            GiftSendManager.getInstance().resetItemWithCount(null);

            if (GiftSendManager.getInstance().getCurrentItem() == null) {
                GiftSendManager.getInstance().putCategory(GiftSendManager.getInstance().position, newCategory);
            }
            refreshGiftData(newCategory);
            updateBalanceText(newCategory);
            // loadCategory is called with true for both flags here, so the scroller shows the new
            // category with its effect.
            loadCategory(newCategory, true, true);
            onCategoryChanged2(newCategory);

            MeshowUtilActionEvent.postParamList("309", "30922", newCategory.getId() + "");
        }
    }

    /**
     * Builds a fresh banner WebView on every initPopData, destroying any previous one first, and
     * makes it the only child of bannerLayout.
     */
    private void initWebView() {
        if (webView != null) {
            WebViewTools.destroyWebView(webView);
        }
        // Created with the application context instead of the popup's context.
        webView = new WebView(KKCommonApplication.getInstance());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setBackgroundResource(R.color.banner_web_bg);
        bannerLayout.removeAllViews();
        bannerLayout.addView(webView);
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) webView.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        webView.setLayoutParams(layoutParams);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from Lollipop on, hence the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Color 0 makes the view fully transparent, replacing the resource background set above.
        webView.setBackgroundColor(0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setClickable(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);
        BaseWebInterface baseWebInterface = new BaseWebInterface(context, webView, null, null);
        // Exposes BaseWebInterface to the banner page's JavaScript under the name "Application".
        WebViewTools.addJavascriptInterface(webView, baseWebInterface, "Application");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebViewClient(new WebViewTools.BaseWebViewClient());
        // Runs after all other settings, so none of the earlier calls can overwrite what it sets.
        WebViewTools.secureSettings(webView);
        // Replaces the software layer set at the start with no layer on API 11 and above.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    /**
     * Bound to resetIcon. It leaves the stock tab and returns to the ordinary tab that
     * selectGiftCategory saved in selectedIndex.
     */
    private void onLastTabClick(View view) {
        resetSendButton();
        selectGiftCategory(GiftSendManager.getInstance().selectedIndex);
    }

    /**
     * Callback of the RoomGiftBannerInfoReq submitted in showGiftDetail for a gift item. Type 1
     * shows a Glide image and type 2 loads the web banner, each only with a non-empty
     * appBannerUrl; all other outcomes fall through to the no-banner path at the end.
     */
    private void onBannerInfoParsed(ObjectValueParser<GiftBannerInfo> parser) throws Exception {
        if (parser.isSuccess()) {
            GiftBannerInfo bannerInfo = parser.getValue();
            if (bannerInfo != null) {
                if (bannerInfo.bannerUrlType == 1) {
                    if (!TextUtils.isEmpty(bannerInfo.appBannerUrl)) {
                        bannerImage.setVisibility(View.VISIBLE);
                        // The tag is what onBannerClick later reads to open the activity page.
                        bannerImage.setTag(bannerInfo);
                        bannerLayout.setVisibility(View.INVISIBLE);
                        // With a banner the height is panelHeight + smallGap + bannerHeight; for
                        // example, 825 + 105 + 198 = 1128 px, against 930 px when there is no
                        // banner.
                        tabIndex = panelHeight + smallGap + bannerHeight;
                        Glide.with(KKCommonApplication.getInstance()).asBitmap()
                                .load(bannerInfo.appBannerUrl)
                                .into(bannerImage);
                        if(popListener != null){
                            popListener.onRedIconCleared(tabIndex);
                        }
                        return;
                    }
                } else if (bannerInfo.bannerUrlType == 2) {
                    if (!TextUtils.isEmpty(bannerInfo.appBannerUrl)) {
                        bannerLayout.setVisibility(View.VISIBLE);
                        bannerImage.setVisibility(View.INVISIBLE);
                        tabIndex = panelHeight + smallGap + bannerHeight;
                        if(popListener != null){
                            popListener.onRedIconCleared(tabIndex);
                        }
                        if (webView != null) {
                            webView.loadUrl(bannerInfo.appBannerUrl);
                        }
                        return;
                    }
                }
            }
        }

        // Reached on a failed parse, a null value, an unknown type or an empty URL. The notice row
        // still counts, so only smallGap is added.
        tabIndex = panelHeight + smallGap;
        if(popListener != null){
            popListener.onRedIconCleared(tabIndex);
        }
        bannerImage.setVisibility(View.INVISIBLE);
        bannerLayout.setVisibility(View.INVISIBLE);

    }

    /**
     * The tag is set only for image banners in onBannerInfoParsed, so a tap before any banner has
     * loaded, or on a banner with no activity URL, is ignored.
     */
    private void onBannerClick(View view1) {
        GiftBannerInfo bannerInfo = ((GiftBannerInfo) view1.getTag());
        if (bannerInfo == null || TextUtils.isEmpty(bannerInfo.appActivityUrl)) {
            return;
        }
        // On the main page a toast is shown instead of opening the WebView, but the stat below is
        // still posted.
        if(KKCommonApplication.getInstance().isInMainPage()){
            Util.showToastById(R.string.web_page_unavailable);
        }else {
            new WebViewBuilder()
                    .setContext(context)
                    .setUrl(bannerInfo.appActivityUrl)
                    .setTitle(bannerInfo.activityName)
                    .enableH5Title()
                    .open();
        }
        GiftItem giftItem = GiftSendManager.getInstance().getCurrentItem();
        if(giftItem == null){
            return;
        }
        // Needs a current item; a non-gift item is logged with gift id 0.
        MeshowUtilActionEvent.postParamList("309", "30925",
                giftItem.hasGift() ? giftItem.gift.getId() + "" : 0 + "", bannerInfo.activityId + "");
    }

    /**
     * A null argument falls back to the category at GiftSendManager.position; only rank categories
     * refresh their expired stock gifts.
     */
    private void refreshGiftData(GiftCategory category) {
        if (category == null) {
            category = GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().position);
        }
        if (category != null && category.isRank()) {
            GiftDataManager.getInstance().refreshExpiredStockGifts();
        }
    }

    /**
     * Bound to sendText. It follows the same rules as onSendClick but reports through
     * popListener.onProductSent.
     */
    private void onBuyClick(View view) {
        if (giftSendListener != null && giftSendListener.isSendBlocked()) {
            return;
        }
        GiftItem giftItem = GiftSendManager.getInstance().getCurrentItem();
        if (giftItem != null && giftItem.productInfo != null) {
            ProductInfo productInfo = giftItem.productInfo;
            popListener.onProductSent(productInfo, productInfo.stockNum);
            GiftSendManager.getInstance().loadState();
        } else {
            Util.showToastById(R.string.no_product_selected);
        }
    }

    /**
     * Reports the current item to popListener and sends the two HttpMessageDump messages.
     * lastNoticeGiftId is cleared up front, so only the notice-gift branch can leave it set.
     */
    private void refreshSendState() {
        GiftItem giftItem = GiftSendManager.getInstance().getCurrentItem();
        Integer noGiftId = 0;
        int previousNoticeGiftId = lastNoticeGiftId;
        lastNoticeGiftId = 0;
        // With no item, and likewise for a redpack, both messages are sent with 0 as the gift id.
        if (giftItem == null) {
            if (popListener != null) {
                popListener.onPanelClosed();
                popListener.onGiftCountChanged();
            }
            HttpMessageDump.getInstance().sendNow(-65231, new Integer[]{noGiftId});
            HttpMessageDump.getInstance().sendNow(-31, new Integer[]{noGiftId});
            return;
        }
        if (giftItem.isRedpack()) {
            if (popListener != null) {
                popListener.onPanelClosed();
                popListener.onGiftCountChanged();
            }
            HttpMessageDump.getInstance().sendNow(-65231, new Integer[]{noGiftId});
            HttpMessageDump.getInstance().sendNow(-31, new Integer[]{noGiftId});
        } else if (giftItem.hasGift()) {
            MeshowUtilActionEvent.postParams("309", "30919",
                    "id", giftItem.gift.getId() + "");
            if (numText != null) {
                // Same single-send rule as refreshSendNum: the count is forced to 1 and the picker
                // is disabled.
                if (giftItem.gift.onlySendOne()) {
                    GiftSendManager.getInstance().setSendCount(1);
                    setNumText(GiftSendManager.getInstance().getSendCount());
                    numLayout.setEnabled(false);
                    numText.setTextColor(ContextCompat.getColor(context, R.color.num_text_color));
                } else {
                    setNumText(GiftSendManager.getInstance().getSendCount());
                    numLayout.setEnabled(true);
                    numText.setTextColor(ContextCompat.getColor(context, R.color.num_text_color));
                }
            }

            // Big-event gifts close the panel and ask for a recharge unless the user is a visitor;
            // they do not call onGiftCountChanged.
            if (giftItem.gift.isBigEventGift()) {
                if (popListener != null) {
                    popListener.onPanelClosed();
                    if (!CommonSetting.getInstance().isVisitor()) {
                        popListener.onRechargeRequested();
                    }
                }
            } else if (giftItem.gift.isGameGift()) {
                if (popListener != null) {
                    popListener.onGiftCountChanged();
                    popListener.onTabSelected(giftItem.gift.getId());
                }
            } else if (!TextUtils.isEmpty(giftItem.gift.getNotice())) {
                Gift gift = giftItem.gift;
                if (gift != null) {
                    // For example, selecting notice gift 7 stores 7; running again with 7 still
                    // selected restores 7 and returns, so no callbacks and no messages are sent.
                    // Selecting another item in between clears the id, so the next choice of 7
                    // reports again.
                    if (gift.getId() == previousNoticeGiftId) {
                        lastNoticeGiftId = previousNoticeGiftId;
                        return;
                    }
                }
                if (popListener != null) {
                    popListener.onPanelClosed();
                    popListener.onGiftCountChanged();
                }
                lastNoticeGiftId = giftItem.gift.getId();
            } else {
                if (popListener != null) {
                    popListener.onPanelClosed();
                    popListener.onGiftCountChanged();
                }
            }
            HttpMessageDump.getInstance().sendNow(-65231, new Integer[]{giftItem.gift.getId()});
            // Password gifts get only the first message.
            if(!giftItem.gift.isPasswordGift()){
                HttpMessageDump.getInstance().sendNow(-31, new Integer[]{giftItem.gift.getId()});
            }
        } else if (giftItem.isProduct() || giftItem.isProductVariant()) {
            if (numText != null) {
                setNumText(GiftSendManager.getInstance().getSendCount());
                numLayout.setEnabled(true);
                numText.setTextColor(ContextCompat.getColor(context, R.color.num_text_color));
            }
        }
    }

    /**
     * Needs giftScroller, which getView binds; every path here comes from selectGiftCategory.
     */
    @Override
    protected void loadCategory(GiftCategory category, boolean flag, boolean showEffect) {
        giftScroller.setCategory(category, flag, showEffect);
    }

    public void setDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * The inherited sendUserId serves as the room id, both in the send tag and in the redemption
     * center URL.
     */
    protected long getRoomId() {
        return sendUserId;
    }

    /**
     * Simulates a tap on the action button, which runs giftClickListener; before getView it does
     * nothing.
     */
    public void clickActionButton() {
        if (actionText != null)
            actionText.performClick();
    }


    /**
     * 更新“送给”文本
     */
    public void updateSendToText() {
        //检查当前选中的用户是否还在房间内
        boolean isSelectedMember = false;
        // A selection still counts only if a member in the current list has both the same user id
        // and the same artistId.
        if (!GiftSendManager.getInstance().isSelectedEmpty() && GiftSendManager.getInstance().getFirstSelected() != null) {
            for (GiftRoomMember member : GiftSendManager.getInstance().getRoomMembers()) {
                if (member.getUserId() == GiftSendManager.getInstance().getFirstSelected().getUserId()
                        && member.artistId == GiftSendManager.getInstance().getFirstSelected().artistId) {
                    isSelectedMember = true;
                    break;
                }
            }
        }

        // An empty room always shows the no-receiver text. When members exist but the selection
        // has left, the prompt is shown; a selection still present keeps its text and avatar.
        if (GiftSendManager.getInstance().getRoomMembers().size() == 0) {
            nickNameView.setText(context.getString(R.string.no_receiver));
            avatarView.setVisibility(View.GONE);
        } else {
            if (!isSelectedMember) {
                nickNameView.setText(context.getString(R.string.choose_receiver));
                avatarView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void setRedIconVisible(BaseRoomGiftPop pop, boolean hasTasks) {
        super.setRedIconVisible(pop, hasTasks);
        if (pageIndicator != null) {
            pageIndicator.updateTabBadge(hasTasks);
        }
    }

    /**
     * Simulates a tap on the stock tab container, which runs onDefaultTabClick.
     */
    public void clickBottomLayout() {
        if (containerLayout != null) {
            containerLayout.performClick();
        }
    }

    @SuppressLint({"NewApi", "InflateParams"})
    @Override
    public View getView() {
        // Inflates a new layout on each call and rebinds every view field, so views from an
        // earlier call are no longer referenced.
        contentView = LayoutInflater.from(context).inflate(R.layout.vert_room_gift_pop, null);
        contentView.setFocusable(true);
        contentView.setOnClickListener(clickListener);
        contentView.findViewById(R.id.gift_pop_outside).setOnClickListener(clickListener);
        // setOnClickListener marks a view clickable even when given null, so taps inside the panel
        // are consumed there and never reach the outside-dismiss listener on the root.
        contentView.findViewById(R.id.gift_pop_panel).setOnClickListener(null);

        giftLayout = contentView.findViewById(R.id.gift_layout);
        rightLayout = contentView.findViewById(R.id.right_layout);
        anchorLayout = contentView.findViewById(R.id.send_to_layout);

        noticeLayout = contentView.findViewById(R.id.notice_layout);
        noticeLayout.setVisibility(View.GONE);
        noticeLayout.setOnClickListener(null);
        noticeText = contentView.findViewById(R.id.notice_text);
        // A TextView's marquee scrolls only while the view is selected.
        noticeText.setSelected(true);
        noticeIcon = contentView.findViewById(R.id.notice_icon);
        noticeIcon.setOnClickListener(giftClickListener2);
        sendLayout = contentView.findViewById(R.id.send_layout);

        resetIcon = contentView.findViewById(R.id.reset_icon);
        resetIcon.setOnClickListener(view -> onLastTabClick(view));
        stockIndicator = contentView.findViewById(R.id.stock_indicator);
        stockIndicator.setTextColors(ContextCompat.getColor(context, R.color.stock_indicator_selected), ContextCompat.getColor(context, R.color.stock_indicator_normal));
        stockIndicator.setTitleSize(14);
        stockIndicator.setIndicatorWidth(Util.dpToPx2(8));
        stockIndicator.setIndicatorBg(R.drawable.stock_indicator_bg);
        // Starts on tab 0; resetGiftTabs later selects the tab that matches the restored category.
        stockIndicator.selectTab(0);

        // Inside this lambda, tabIndex is the indicator's tab, shadowing the inherited
        // panel-height field of the same name.
        stockIndicator.setTabClickCallBack(tabIndex -> {
            loadGiftsByTab(tabIndex);
        });

        emptyLayout = (RelativeLayout) contentView.findViewById(R.id.empty_layout);
        emptyLayout.setVisibility(View.GONE);

        packageText = contentView.findViewById(R.id.package_text);
        sendText =  contentView.findViewById(R.id.send_text);
        useText = contentView.findViewById(R.id.use_text);
        packageText.setOnClickListener(view -> onPackageClick(view));
        sendText.setOnClickListener(view -> onBuyClick(view));
        useText.setOnClickListener(view -> onSendClick(view));

        tipText = contentView.findViewById(R.id.tip_text);
        tipText.setVisibility(View.GONE);

        bannerImage = contentView.findViewById(R.id.banner_image);
        // Both banner containers take bannerHeight and stay invisible until onBannerInfoParsed
        // picks one of them.
        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
        imageParams.height = bannerHeight;
        bannerImage.setLayoutParams(imageParams);
        bannerImage.setVisibility(View.INVISIBLE);
        bannerImage.setOnClickListener(this::onBannerClick);
        bannerLayout = contentView.findViewById(R.id.banner_layout);
        RelativeLayout.LayoutParams webParams = (RelativeLayout.LayoutParams) bannerLayout.getLayoutParams();
        webParams.height = bannerHeight;
        bannerLayout.setLayoutParams(webParams);
        bannerLayout.setVisibility(View.INVISIBLE);
        giftScroller = contentView.findViewById(R.id.gift_scroller);
        if (giftScroller != null) {
            giftScroller.setOnCleanRedIconListener(cleanRedIconListener);
            giftScroller.setTouchGiftListener(touchGiftListener);
            // In this listener, sendable items show their detail and report their state; banner
            // items open their activity page unless the app is on the main page.
            giftScroller.setOnLongClickListener(new GiftScroller.ItemClickListener() {
                @Override
                public void onItemClick(int position, GiftItem giftItem) {
                    if(giftItem == null){
                        return;
                    }
                    if (giftItem.isRedpack() || giftItem.hasGift() || giftItem.isProduct() || giftItem.isProductVariant()) {
                        // showGiftDetail runs before refreshSendState so the layout matches the
                        // item before popListener is notified.
                        VertRoomGiftPop.this.showGiftDetail( true);
                        refreshSendState();
                    } else if (giftItem.isBannerItem()) {
                        GiftBannerInfo bannerInfo = giftItem.bannerInfo;
                        if (!TextUtils.isEmpty(bannerInfo.appActivityUrl)) {
                            if(KKCommonApplication.getInstance().isInMainPage()){
                                Util.showToastById(R.string.web_page_unavailable);
                            }else {
                                new WebViewBuilder()
                                        .setContext(context)
                                        .setUrl(bannerInfo.appActivityUrl)
                                        .setTitle(bannerInfo.activityName)
                                        .enableH5Title()
                                        .open();
                            }
                            MeshowUtilActionEvent.postParamList("309", "30924",
                                    bannerInfo.activityId + "");
                        }
                    }
                }

                @Override
                public void onItemLongClick(int position, GiftItem giftItem) {
                }

                // Maps the item kind to a popListener callback: gifts pass the gift id, products
                // and variants their productId; other kinds do nothing.
                @Override
                public void onItemInfoClick(int position, GiftItem giftItem) {
                    if (giftItem != null) {
                        if (giftItem.hasGift()) {
                            if(popListener != null){
                                popListener.onCategoryScrolled(giftItem.gift.getId());
                            }
                        } else if (giftItem.isProduct()) {
                            ProductInfo productInfo = giftItem.productInfo;
                            if (productInfo != null) {
                                if(popListener != null){
                                    popListener.onBalanceChanged(productInfo.productId);
                                }
                            }
                        } else if (giftItem.isProductVariant()) {
                            ProductInfo productInfo = giftItem.productInfo;
                            if (productInfo != null) {
                                if(popListener != null){
                                    popListener.onUserIdChanged(productInfo.productId);
                                }
                            }
                        }
                    }
                }
            });
        }

        contentLayout = contentView.findViewById(R.id.content_layout);
        contentLayout.setVisibility(View.VISIBLE);

        // The inherited containerLayout, titleView, badgeView and redIconView must be bound before
        // resetSendButton below, which styles titleView and badgeView.
        containerLayout = (RelativeLayout) contentView.findViewById(R.id.container_layout);
        titleView = (TextView) contentView.findViewById(R.id.title_text);
        titleView.setText(R.string.stock_tab_title);
        badgeView = (ImageView) contentView.findViewById(R.id.badge_icon);
        resetSendButton();
        redIconView = (ImageView) contentView.findViewById(R.id.red_icon);
        containerLayout.setClickable(true);

        containerLayout.setOnClickListener(this::onDefaultTabClick);

        pageIndicator = contentView.findViewById(R.id.page_indicator);
        // This call requires the layout to contain the gift scroller, because it is used here
        // without a null check.
        pageIndicator.setViewPager(giftScroller.getViewPager());
        pageIndicator.setTabClickListener(position -> onTabSelected(position));
        pageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                GiftCategory category = GiftDataManager.getInstance().getGiftCategory(position);
                if (category != null) {
                    if (category.isRank()) {
                        stockIndicator.onScrolled(0, positionOffset, positionOffsetPixels);
                    } else if (category.isRich()) {
                        stockIndicator.onScrolled(1, positionOffset, positionOffsetPixels);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // position is updated in selectGiftCategory before loadCategory runs, so a
                // page-selected callback for that same position returns here instead of switching
                // again.
                if (GiftSendManager.getInstance().position == position) {
                    return;
                }
                selectGiftCategory(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        clearIcon = contentView.findViewById(R.id.clear_icon);

        guideText = contentView.findViewById(R.id.guide_text);
        guideText.setOnClickListener(extraClickListener);
        balanceText = contentView.findViewById(R.id.balance_text);
        // Makes any link spans in the balance text respond to taps.
        balanceText.setMovementMethod(LinkMovementMethod.getInstance());
        countLayout = contentView.findViewById(R.id.count_layout);
        // 赠送数量布局
        numLayout = (LinearLayout) contentView.findViewById(R.id.num_layout);
        numText = contentView.findViewById(R.id.num_text);
        // Reused by the count picker to receive numText's screen coordinates.
        screenLocation = new int[2];

        nickNameView = (TextView) contentView.findViewById(R.id.nick_name_text);
        avatarView = (CircleImageView) contentView.findViewById(R.id.avatar_view);
        avatarView.setVisibility(View.GONE);
        // Opens the count picker above the count button and turns the arrow to its expanded state
        // until the picker closes.
        numLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择赠送数量
                Drawable drawable = context.getResources().getDrawable(R.drawable.arrow_expanded);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                numText.setCompoundDrawables(null, null, drawable, null);
                SendGiftNumPop sendGiftNumPop = new SendGiftNumPop(context);
                sendGiftNumPop.setNumClickListener(new SendGiftNumPop.NumClickListener() {
                    @Override
                    public void onNumClick(int num) {
                        Log.logVerbose(TAG, "onNumSelected:" + num);
                        popStack.dismissCurrent();
                        Drawable drawable = context.getResources().getDrawable(R.drawable.arrow_collapsed);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        numText.setCompoundDrawables(null, null, drawable, null);
                        // -1 is handled as a choice of its own: the send state is saved and
                        // popListener is told to refresh the list. Any other value becomes the
                        // send count.
                        if (num == -1) {
                            GiftSendManager.getInstance().saveState();
                            popListener.onGiftListRefreshed();
                        } else {
                            setNumText(num);
                            GiftSendManager.getInstance().setSendCount(num);
                            MeshowUtilActionEvent.insertNormalPage(context, "309", "30908");
                        }
                    }
                });
                numText.getLocationOnScreen(screenLocation);
                // Centers the picker on numText and shifts it 5 dp right. For example, numText at
                // x 600 and 120 px wide, with a picker 300 px wide, gives 600 - 150 + 60 = 510 px
                // plus 5 dp.
                sendGiftNumPop.setSelectedNum(screenLocation[0] - sendGiftNumPop.getWidth() / 2 + numText.getWidth() / 2
                        + Util.dpToPx2(5));
                sendGiftNumPop.setDefaultNum(Util.dpToPx(context, 47));
                popStack.show(sendGiftNumPop);
                popStack.showAtGravity(Gravity.BOTTOM | Gravity.LEFT);
                // Set after show, so the arrow collapses however the picker closes, whether by a
                // pick or by a tap outside.
                popStack.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.arrow_collapsed);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        numText.setCompoundDrawables(null, null, drawable, null);
                    }
                });
            }
        });
        anchorLayout.setOnClickListener(this::onSendToClick);

        actionLayout = contentView.findViewById(R.id.action_layout);
        actionText = contentView.findViewById(R.id.action_text);
        actionText.setOnClickListener(giftClickListener);
        stockText = contentView.findViewById(R.id.stock_text);

        redemptionGuideView = contentView.findViewById(R.id.redemption_guide_view);
        redemptionView = contentView.findViewById(R.id.redemption_view);
        redemptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The redemption center page gets the room id as its roomId query parameter and
                // opens in immersion mode.
                new WebViewBuilder()
                        .setContext(context)
                        .setUrl(MeshowServerConfig.REDEMPTION_CENTER.getUrl() + "?roomId=" + getRoomId())
                        .setImmersionMode(true)
                        .enableH5Title()
                        .open();
            }
        });
        // Runs last because it reads the views bound above; initPopData returns at once while
        // contentView is null.
        initPopData();
        return contentView;
    }



    /**
     * Resets the panel to its default gift layout, then adapts it to the current item. tabIndex
     * starts at panelHeight; for gifts it is reported only after the banner request returns.
     */
    public void showGiftDetail(boolean isSelected) {
        actionText.setText(R.string.gift_send);
        stockText.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        rightLayout.setVisibility(View.GONE);
        giftLayout.setVisibility(View.VISIBLE);
        anchorLayout.setVisibility(View.VISIBLE);
        numText.setVisibility(View.VISIBLE);
        numLayout.setBackgroundResource(R.drawable.num_layout_bg);
        actionLayout.setVisibility(View.VISIBLE);
        numLayout.setMinimumWidth(Util.dpToPx2(105));
        tabIndex = panelHeight;
        GiftItem giftItem = GiftSendManager.getInstance().getCurrentItem();
        if (giftItem != null) {
            // A redpack shows only the notice row, with no banners, count or receiver, so the
            // height is panelHeight + smallGap.
            if (giftItem.isRedpack()) {
                bannerImage.setVisibility(View.INVISIBLE);
                bannerLayout.setVisibility(View.INVISIBLE);
                noticeLayout.setVisibility(View.VISIBLE);
                tabIndex = panelHeight + smallGap;
                if(popListener != null){
                    popListener.onRedIconCleared(tabIndex);
                }
                noticeText.setText(context.getString(R.string.redpack_notice));
                noticeIcon.setVisibility(View.GONE);
                noticeIcon.setImageResource(R.drawable.redpack_notice_icon);
                giftLayout.setVisibility(View.GONE);
                anchorLayout.setVisibility(View.GONE);
                numLayout.setBackgroundResource(R.drawable.num_layout_redpack_bg);
                numText.setVisibility(View.GONE);
                numLayout.setMinimumWidth(0);
            } else if (giftItem.hasGift()) {
                if (giftItem.special) {
                    actionText.setText(R.string.gift_send_alt);
                }
                noticeLayout.setVisibility(View.VISIBLE);
                Gift gift = giftItem.gift;
                // An empty notice keeps the previous notice text; for gifts with no special type,
                // an empty notice hides the whole row instead.
                if (!TextUtils.isEmpty(gift.getNotice())) {
                    noticeText.setText(gift.getNotice());
                }
                if (gift.isRankGift()) {
                    noticeIcon.setVisibility(View.VISIBLE);
                    noticeIcon.setImageResource(R.drawable.rank_gift_icon);
                } else if (gift.isProbabilityGift()) {
                    noticeIcon.setVisibility(View.VISIBLE);
                    noticeIcon.setImageResource(R.drawable.probability_gift_icon);
                } else if (gift.isCompetitiveGift()) {
                    noticeIcon.setVisibility(View.VISIBLE);
                    noticeIcon.setImageResource(R.drawable.competitive_gift_icon);
                } else if (gift.isMixGift()) {
                    noticeIcon.setVisibility(View.VISIBLE);
                    noticeIcon.setImageResource(R.drawable.mix_gift_icon);
                } else if (gift.isPasswordGift()) {
                    noticeIcon.setVisibility(View.VISIBLE);
                    noticeIcon.setImageResource(R.drawable.password_gift_icon);
                } else if (gift.getIcon() == 20) {
                    noticeIcon.setVisibility(View.VISIBLE);
                    noticeIcon.setImageResource(R.drawable.star_rank_gift_icon);
                } else {
                    if (TextUtils.isEmpty(gift.getNotice())) {
                        noticeLayout.setVisibility(View.GONE);
                    }
                    noticeIcon.setVisibility(View.GONE);
                }
                // The banner request finishes in onBannerInfoParsed, which shows the matching
                // banner and reports the final tabIndex.
                HttpTaskManager.getInstance().submit(
                        new RoomGiftBannerInfoReq(context, gift.getId(),
                                this::onBannerInfoParsed));
            } else {
                if (giftItem.isProduct()) {
                    noticeLayout.setVisibility(View.VISIBLE);
                    noticeText.setText(R.string.product_notice);
                    actionText.setText(R.string.product_action);
                    // Products hide the action row but keep its space, and show the stock count
                    // after the prefix text when productInfo exists.
                    actionLayout.setVisibility(View.INVISIBLE);
                    if(giftItem.productInfo != null){
                        stockText.setVisibility(View.VISIBLE);
                        stockText.setText(context.getString(R.string.stock_prefix) + giftItem.productInfo.stockNum);
                    }
                } else if (giftItem.isProductVariant()) {
                    noticeLayout.setVisibility(View.VISIBLE);
                    noticeText.setText(R.string.product_variant_notice);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    noticeLayout.setVisibility(View.GONE);
                }
                tabIndex = panelHeight;
                bannerImage.setVisibility(View.INVISIBLE);
                bannerLayout.setVisibility(View.INVISIBLE);
                if(popListener != null){
                    popListener.onRedIconCleared(tabIndex);
                }
            }
        } else {
            tabIndex = panelHeight;
            noticeLayout.setVisibility(View.GONE);
            bannerImage.setVisibility(View.INVISIBLE);
            bannerLayout.setVisibility(View.INVISIBLE);
            if(popListener != null){
                popListener.onRedIconCleared(tabIndex);
            }
        }
    }

    /**
     * Runs after every category switch and at the end of initPopData. showGiftDetail hides
     * emptyLayout, so the rich-category check below must come after it.
     */
    protected void onCategoryChanged2(GiftCategory category) {
        refreshGiftTab();
        showGiftDetail( false);
        refreshSendState();
        refreshSendNum();

        if (category != null && category.isRich()) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // popListener.onPanelOpened is called only for categories that ask for it.
        if (category != null && category.shouldNotifyPanelOpened()) {
            if (popListener != null) {
                popListener.onPanelOpened();
            }
        }
    }

    public void clearGiftScroll() {
        if (giftScroller != null) {
            giftScroller.refreshGiftPages();
        }
    }

    @Override
    public boolean onRefresh() {
        this.initPopData();
        return super.onRefresh();
    }

    /**
     * Resets the clear icon's image and redraws the balance for the category at the current
     * position.
     */
    public void refreshGiftTab() {
        if (clearIcon != null) {
            clearIcon.setImageResource(R.drawable.clear_icon_image);
        }
        refreshBalanceViews(GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().position));
    }

    /**
     * Used by resetGiftTabs when neither saved position fits the current tab count.
     */
    protected void refreshActionLayout() {
        selectValidCategory();
    }

    @Override
    public void refreshGiftList() {
        if (tipText != null) {
            tipText.setVisibility(View.VISIBLE);
            tipText.removeCallbacks(hideTipRunnable);
            tipText.postDelayed(hideTipRunnable, 3000L);
        }
    }

    /**
     * Shows or hides the tip at once, without the timed hide of refreshGiftList.
     */
    public void setBuyTipVisible(boolean visible) {
        if (tipText != null) {
            tipText.removeCallbacks(hideTipRunnable);
            tipText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void release() {
        releaseScroller();

        if (tipText != null) {
            tipText.removeCallbacks(hideTipRunnable);
            tipText.setVisibility(View.GONE);
        }
        super.release();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        if (handler != null) {
            // A null token removes every callback and message, including the delayed message 6
            // posted by initPopData.
            handler.removeCallbacksAndMessages(null);
        }
        if (webView != null) {
            WebViewTools.destroyWebView(webView);
            webView = null;
        }

        if(giftScroller != null){
            giftScroller.resetSendState();
        }
    }

    public void setPreClickListener(GiftScroller.PreClickListener preClickListener) {
        this.preClickListener = preClickListener;
    }

    /**
     * Shows the balance and count rows once both are bound.
     */
    protected void showRedemptionEntry() {
        if (balanceText != null && countLayout != null) {
            balanceText.setVisibility(View.VISIBLE);
            countLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean handleCustomMessage(Message msg) {
        if (msg == null) {
            return true;
        }
        if (msg.what != 8) {
            return false;
        }
        GiftCategory category = GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().position);
        if (category != null && category.isRank()) {
            if (this.giftScroller != null) {
                this.giftScroller.notifyCurrentPageChanged();
            }
        }
        return true;
    }

    @Override
    public int getAnimStyle() {
        return R.style.gift_pop_anim;
    }

    @Override
    public String getTag() {
        return "309";
    }


    public void setSendListener(View.OnClickListener listener) {
        this.externalSendListener = listener;
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }


    /**
     * Despite its name, this method only asks the scroller to refresh its current category.
     */
    public void releaseScroller() {
        if (this.giftScroller != null) {
            this.giftScroller.refreshCurrentCategory();
        }
    }

    @Override
    protected void resetGiftTabs() {
        int tabSize = GiftDataManager.getInstance().getCategories().size();
        if (tabSize <= 0) {
            contentView.findViewById(R.id.empty_tab_view).setVisibility(View.VISIBLE);
            return;
        } else {
            contentView.findViewById(R.id.empty_tab_view).setVisibility(View.GONE);
        }
        Log.logVerbose(TAG, "tabSize = " + tabSize);

        // Priority order: the saved position first, then the pending one, each only when it is not
        // -1 and below tabSize. For example, with 4 tabs, a saved 6 and a pending 2 give
        // restoreState; otherwise the panel falls back to tab 0.
        if (GiftSendManager.getInstance().savedPosition != -1 && GiftSendManager.getInstance().savedPosition < tabSize) {
            GiftSendManager.getInstance().restoreSavedState();
        } else if (GiftSendManager.getInstance().pendingPosition != -1 && GiftSendManager.getInstance().pendingPosition < tabSize) {
            GiftSendManager.getInstance().restoreState();
        } else {
            GiftSendManager.getInstance().position = 0;
            // Runs after position is set to 0 and before the item reset and type 0.
            refreshActionLayout();

            GiftSendManager.getInstance().resetItemWithCount(null);

            GiftSendManager.getInstance().type = 0;
        }

        // Gives GiftSendManager a category for the restored position when no current item came
        // back.
        if (GiftSendManager.getInstance().getCurrentItem() == null) {
            GiftSendManager.getInstance().putCategory(GiftSendManager.getInstance().position, GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().position));
        }
        refreshSendNum();
        refreshGiftData(null);

        if (giftScroller != null) {
            giftScroller.refresh();
        }

        pageIndicator.setCurrentPosition(GiftSendManager.getInstance().position);

        // The base red icon and the page indicator badge both follow hasLightGift.
        if (GiftDataManager.getInstance().hasLightGift()) {
            redIconView.setVisibility(View.VISIBLE);
        } else {
            redIconView.setVisibility(View.GONE);
        }
        pageIndicator.updateTabBadge(GiftDataManager.getInstance().hasLightGift());

        GiftCategory category = GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().position);
        if (category != null && (category.isRank() || category.isRich())) {
            if (category.isRank()) {
                stockIndicator.selectTab(0);
            } else {
                stockIndicator.selectTab(1);
            }
            showSendButtons();
        } else {
            resetSendButton();
        }

        // Balance and category hooks run last, once position is final.
        updateBalanceText(GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().position));
    }

    /**
     * Entry point after getView and on each refresh; does nothing while contentView is null.
     */
    public void initPopData() {
        Log.logDoTaskMsgIn(TAG, "init View");
        Log.logDoTaskMsgIn(TAG, "init tabLayout");
        if (contentView == null) {
            return;
        }
        initWebView();
        // This restore can be repeated inside resetGiftTabs when the pending position fits the tab
        // count.
        GiftSendManager.getInstance().restoreState();
        sendPkGiftIfNeeded(false);
        resetGiftTabs();
        GiftCategory category = GiftDataManager.getInstance().getGiftCategory(GiftSendManager.getInstance().position);
        showRedemptionEntry();
        // Message 6 reaches the handler 600 ms later; handleCustomMessage in this class returns
        // false for it.
        handler.sendEmptyMessageDelayed(6, 600L);
        this.refreshNickNameView();
        onCategoryChanged2(category);
        // A missing category is logged with id -1.
        MeshowUtilActionEvent.postParamList("309", "30922", category == null ? -1 + "" : category.getId() + "");
    }
}
