/*
 * Runs a guard purchase popup with a buy page and an extend page, each a GuardBuyControl over its
 * own view, switched by a tab indicator kept in step with the pager. show5 sets the room, guard
 * type and flags, then chooses the starting page and which confirm buttons are enabled. Each
 * getView call requests guard info, which fills both controls and the discount banner. A confirm
 * passes through purchase's checks before the request is sent, and onPurchaseResult then updates
 * balance and listener, prompts recharge, reloads info, or closes the popup.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.IPopAutoDissmissParent;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.FillMoneyInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.QuickClickHelper;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CommonBarIndicator;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.poplayout.adapter.GuardBuyControl;
import com.galmeto.meshow.room.sns.req.GetGuardInfoReq;
import com.galmeto.meshow.room.sns.req.PurchaseGuardReq;
import com.galmeto.meshow.room.widget.PageEnabledViewPager;
import com.galmeto.meshow.struct.GuardInfo;
import com.galmeto.meshow.struct.GuardPriceInfo;

import java.util.ArrayList;
import java.util.List;

public class GuardBuyHalfPop extends RoomPopableWithWindow implements IPopAutoDissmissParent {
    private View rootView;

    private long roomId;
    private int guardType;

    private GuardBuyControl buyControl;
    private boolean isAutoRenew;

    private GuardBuyControl extendControl;
    /**
     * When false, the recharge dialog's positive button also closes this popup.
     */
    private boolean dismissable;

    private RoomListener.RoomGuardListener guardListener;
    private Context context;
    private PageEnabledViewPager viewPager;
    private List<View> pageViews;
    private MyPageAdapter pagerAdapter;
    private CommonBarIndicator tabIndicator;
    private View discountLayout;
    private TextView discountTitle;
    private TextView discountText;

    /**
     * Set after a successful purchase and cleared by show5; canAutoDismiss returns it.
     */
    private boolean  purchased;

    /**
     * Chains to the View constructor, so the root is inflated and stored before anything else. The
     * context must be assigned before initPages, which inflates the pages and builds the controls
     * with it.
     */
    public GuardBuyHalfPop(Context context) {
        this(LayoutInflater.from(context).inflate(R.layout.guard_buy_half_pop, null));
        this.context = context;
        initPages();
    }

    private void initPages(){
        pageViews = new ArrayList<>();
        pageViews.add(LayoutInflater.from(context).inflate(R.layout.guard_buy_page, null));
        pageViews.add(LayoutInflater.from(context).inflate(R.layout.guard_extend_page, null));

        buyControl = new GuardBuyControl(context, pageViews.get(0), 0);
        // The last argument tells each control which page it serves: 0 for buy and 1 for extend.
        extendControl = new GuardBuyControl(context, pageViews.get(1), 1);
        buyControl.setOnBuyListener((info, priceInfo) -> {
            purchaseBuy(info, priceInfo);
        });
        extendControl.setOnBuyListener((info, priceInfo) -> {
            purchaseExtend(info, priceInfo);
        });

        tabIndicator = rootView.findViewById(R.id.guard_tab_indicator);
        tabIndicator.setTitles(context.getString(R.string.guard_tab_buy), context.getString(R.string.guard_tab_extend));
        tabIndicator.setTitleSize(16);
        tabIndicator.setTextColors(ContextCompat.getColor(context, R.color.guard_tab_selected_color), ContextCompat.getColor(context, R.color.guard_tab_normal_color));
        tabIndicator.setIndicatorWidth(Util.dpToPx2(10.0F));
        tabIndicator.setIndicatorBg(R.drawable.guard_tab_indicator_bg);
        tabIndicator.setTabClickCallBack(tab -> {
            switchPage(tab);
        });
        tabIndicator.setVisibility(View.VISIBLE);

        viewPager = rootView.findViewById(R.id.guard_pager);
        viewPager.setPageEnabled(true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                if(tabIndicator != null){
                    tabIndicator.updateIndicatorPosition(i, v, i1);
                }
            }

            @Override
            public void onPageSelected(int i) {
                if(tabIndicator != null){
                    tabIndicator.selectTab(i);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        pagerAdapter = new MyPageAdapter();
        // The adapter is set after the page-change listener is attached, so the indicator tracks
        // the pager from the first layout.
        viewPager.setAdapter(pagerAdapter);

        discountLayout = rootView.findViewById(R.id.guard_discount_layout);
        discountTitle = rootView.findViewById(R.id.guard_discount_title);
        discountText = rootView.findViewById(R.id.guard_discount_text);
        // Only hides the banner. A later guard-info load can show it again.
        rootView.findViewById(R.id.guard_discount_close).setOnClickListener(view -> {
            hideDiscount(view);
        });

    }


    private void switchPage(int toPage) {
        if (null != viewPager) {
            viewPager.setCurrentItem(toPage);
        }
    }

    private void purchaseBuy(GuardInfo guardInfo, GuardPriceInfo priceInfo) {
        // Passes the buy page's buyEnabled state through as purchase's isBuy flag.
        purchase(guardInfo, priceInfo, buyControl.buyEnabled);
    }

    private void purchaseExtend(GuardInfo guardInfo, GuardPriceInfo priceInfo) {
        purchase(guardInfo, priceInfo, extendControl.buyEnabled);
    }

    /**
     * Checks run in order and the first one that matches wins, so at most one branch acts per tap.
     * For example, a discounted price of 500 against a balance of 300 shows the toast, notifies
     * the listener and logs a page event, and no request is sent.
     */
    private void purchase(GuardInfo guardInfo, GuardPriceInfo priceInfo, boolean isBuy) {
        if (extendControl.getDiscountedPrice(guardInfo, priceInfo) > CommonSetting.getInstance().getMoney()) {
            Util.showToastById(R.string.money_not_enough);
            if (null != guardListener) {
                guardListener.onMoneyNotEnough();
            }
            MeshowUtilActionEvent.insertNormalPage(context, "305", "30509");

        } else if (MeshowSetting.getInstance().isStealth()) {
            Util.showToastById(R.string.guard_stealth_not_allowed);
            if (null != guardListener && null != this.getPopWindow()) {
                this.getPopWindow().dismiss();
            }
        } else if (priceInfo == null) {
            Util.showToastById(R.string.guard_price_missing);
            if (null != this.getPopWindow()) {
                this.getPopWindow().dismiss();
            }
        } else if (QuickClickHelper.isClickAllowed()) {
            HttpTaskManager.getInstance().submit(new PurchaseGuardReq(
                    context,
                    roomId,
                    guardInfo.getGuardId(),
                    priceInfo.getPeriod(),
                    extendControl.isDiscounted(guardInfo, priceInfo) ? 1 : 0,
                    objectValueParser -> onPurchaseResult(isBuy, priceInfo, objectValueParser)));
        }
    }


    /**
     * On success it logs an event, using "30404" when isBuy is true and "30405" otherwise, along
     * with the period and "2" for guardType 3 or "1" for any other type. It then notifies the
     * listener with the current user id, stores the new balance and closes the popup. Result code
     * 8210014 opens the recharge dialog, and 2003100202 shows a toast and reloads guard info; both
     * keep the popup open. Any other failure closes it.
     */
    private void onPurchaseResult(boolean isBuy, GuardPriceInfo priceInfo, ObjectValueParser parser) throws Exception {
        if (parser.isSuccess()) {
            MeshowUtilActionEvent.postParamList("304", isBuy ? "30404" : "30405",
                    String.valueOf(priceInfo.getPeriod()), guardType == 3 ? "2" : "1");
            if (null != guardListener) {
                guardListener.onGuardAdd(MeshowSetting.getInstance().getUserId());
            }
            // The success payload is cast to FillMoneyInfo, and its money field replaces the
            // locally stored balance.
            CommonSetting.getInstance().setMoney(((FillMoneyInfo) parser.getValue()).money);

            // Set before the window is dismissed, so canAutoDismiss already reports true by then.
            purchased = true;

            if(null != this.getPopWindow()){
                this.getPopWindow().dismiss();
            }
        } else if (parser.getResultCode() == 8210014L) {
            showRechargeDialog();
        } else if (parser.getResultCode() == 2003100202L) {
            Util.showToastById(R.string.guard_info_outdated);
            loadGuardInfo();
        } else {
            if (null != this.getPopWindow()) {
                this.getPopWindow().dismiss();
            }
        }
    }


    /**
     * Only result code 0 is handled. A null value shows a load-failed toast, and any other code
     * leaves the current data in place.
     */
    private void loadGuardInfo() {
        HttpTaskManager.getInstance().submit(new GetGuardInfoReq(context,
                roomId,
                new IHttpCallback<ObjectValueParser<GetGuardInfoReq.GuardInfosList>>() {
                    @Override
                    public void onResult(ObjectValueParser<GetGuardInfoReq.GuardInfosList> objectValueParser) throws Exception {
                        if (objectValueParser.getResultCode() == 0) {
                            if (objectValueParser.getValue() != null) {
                                applyGuardInfos(objectValueParser.getValue());
                            } else {
                                Util.showToastById(R.string.guard_info_load_failed);
                            }
                        }
                    }
                }));

    }

    /**
     * The neutral button is hidden, and the positive button routes through onDialogCancel. A touch
     * outside cancels the dialog without that call, so the popup stays open.
     */
    private void showRechargeDialog() {
        new KKDialog.Builder(context)
                .setMessage(R.string.guard_dialog_message)
                .setPositiveButton(R.string.guard_dialog_positive, dialog -> {
                    this.onDialogCancel(dialog);
                })
                .setHideNeutralButton()
                .setCanceledOnTouchOutside(Boolean.TRUE)
                .create2().show();
    }


    /**
     * The request is sent on every call and the view is returned at once, so the pages fill in
     * when the response arrives.
     */
    @Override
    public View getView() {
        loadGuardInfo();
        return rootView;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getWidth() {
        return Global.screenWidth;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getAnimStyle() {
        return R.style.pop_anim;
    }

    /**
     * Stores the inflated root. The Context constructor runs this before assigning the context and
     * building the pages.
     */
    public GuardBuyHalfPop(View rootView) {
        rootView.setFocusableInTouchMode(true);
        this.rootView = rootView;
    }

    /**
     * The banner is updated from any list. The controls are updated only when the list has exactly
     * two entries: entry 0 goes to buy and entry 1 to extend. Any other size leaves both controls
     * as they were.
     */
    private void applyGuardInfos(GetGuardInfoReq.GuardInfosList guardInfos) {
        updateDiscountText(guardInfos);
        if (guardInfos.guardInfos != null && guardInfos.guardInfos.size() == 2) {
            buyControl.setGuardInfo(guardInfos.guardInfos.get(0));
            extendControl.setGuardInfo(guardInfos.guardInfos.get(1));
        }
    }

    /**
     * Builds a comma-separated list of discounted guards. For a list with discounts 0.8 and 1.0,
     * only the first guard is listed: its name without the name suffix, then its
     * remainDiscountDay, then the days suffix. A null holder or an empty list hides the banner.
     */
    private void updateDiscountText(GetGuardInfoReq.GuardInfosList guardInfos) {
        List<GuardInfo> list = guardInfos == null ? null : guardInfos.guardInfos;
        if (list == null || list.isEmpty()) {
            discountLayout.setVisibility(View.GONE);
        } else {
            StringBuilder builder = new StringBuilder();
            String guardSuffix = context.getString(R.string.guard_name_suffix);
            String guardSuffix2 = context.getString(R.string.guard_discount_days_suffix);
            float discount;
            String guardName;
            for (GuardInfo guard : list) {
                discount = guard.discount;
                // Only values strictly between 0 and 1 qualify, so 0, 1 and anything larger are
                // skipped.
                if (discount < 1f && discount > 0) {
                    if (builder.length() > 0) {
                        builder.append(", ");
                    }
                    guardName = guard.getGuardName();
                    // The suffix is trimmed only when the name ends with it; otherwise the full
                    // name is used.
                    if (guardName.endsWith(guardSuffix)) {
                        guardName = guardName.substring(0, guardName.length() - guardSuffix.length());
                    }
                    builder.append(guardName + guard.remainDiscountDay + guardSuffix2);
                }
            }

            // A non-empty list in which no guard qualifies still hides the banner. A null describe
            // text shows as an empty title.
            if(builder.length()  > 0){
                discountLayout.setVisibility(View.VISIBLE);
                String title = guardInfos.discountDescribe;
                discountTitle.setText(title == null ? "" : title);
                discountText.setText(context.getString(R.string.guard_discount_prefix) + builder.toString());
            }else {
                discountLayout.setVisibility(View.GONE);
            }
        }
    }


    private void hideDiscount(View view) {
        discountLayout.setVisibility(View.GONE);
    }


    /**
     * Closes the popup only when it was shown as not dismissable and a window exists.
     */
    private void onDialogCancel(KKDialog dialog){
        if(!dismissable && getPopWindow() != null){
            getPopWindow().dismiss();
        }
    }

    public void setGuardListener(RoomListener.RoomGuardListener guardListener) {
        this.guardListener = guardListener;
    }

    /**
     * The room id set here is the one sent with both the purchase and guard-info requests.
     */
    public void show5(long roomId, int guardType, boolean autoRenew, boolean dismissable) {
        Log.logDoTaskMsgIn("GuardBuyPop", "show");

        // Cleared on each show so a purchase from an earlier showing does not let canAutoDismiss
        // return true.
        purchased = false;

        configure(roomId, guardType, autoRenew, dismissable);
    }

    private void configure(long roomId, int guardType, boolean autoRenew, boolean dismissable){
        this.dismissable = dismissable;
        this.roomId = roomId;
        this.isAutoRenew = autoRenew;
        this.guardType = guardType;

        // Guard types 1 and 3 open on the extend page (position 1); every other type opens on the
        // buy page (position 0).
        if(guardType != 3 && guardType != 1){
            tabIndicator.selectTab(0);
            viewPager.setCurrentItem(0);
        }else {
            tabIndicator.selectTab(1);
            viewPager.setCurrentItem(1);
        }

        // For type 3, only buy is enabled; types 2 and 1 enable only extend; any other type
        // enables both. The disabled page shows the unavailable text.
        if(guardType == 3){
            extendControl.setConfirmText(ResourceUtil.getStringById(R.string.guard_button_unavailable));
            extendControl.setBuyEnabled(false);
            buyControl.setConfirmText(ResourceUtil.getStringById(R.string.guard_button_confirm));
            buyControl.setBuyEnabled(true);
        }else if(guardType == 2 || guardType == 1){
            buyControl.setConfirmText(ResourceUtil.getStringById(R.string.guard_button_unavailable));
            buyControl.setBuyEnabled(false);
            extendControl.setConfirmText(ResourceUtil.getStringById(R.string.guard_button_confirm));
            extendControl.setBuyEnabled(true);
        }else {
            extendControl.setConfirmText(ResourceUtil.getStringById(R.string.guard_button_confirm));
            extendControl.setBuyEnabled(true);
            buyControl.setConfirmText(ResourceUtil.getStringById(R.string.guard_button_confirm));
            buyControl.setBuyEnabled(true);
        }
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public boolean canAutoDismiss() {
        return this.purchased;
    }

    /**
     * Same fixed-list paging as a plain view list. getCount returns 0 while pageViews is still
     * null, as after the View constructor alone.
     */
    class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

}
