/*
 * Runs the recharge screen where the user picks a payment tab and an amount, builds on
 * CommonPayUiControl, and hands the chosen payment to the host through IPayMethodUiCallBack. Each
 * of the two tabs carries a Payment in its view tag, taken from paymentConfigs. Selecting a tab
 * makes its Payment current and recomputes every grid item's shown value as item.payment times
 * Payment.amount. Tapping an item leaves it as the only selected one; a type-1 item opens a bottom
 * pop whose number is capped by maxPayment and written back into that item. Every selection change
 * goes through updateConfirmButton, which sets the alternative tab's enabled state and the pay
 * button.
 */
package com.galmeto.fillmoney.newpay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.fillmoney.newpay.callback.IPayCommonUiCallBack;
import com.galmeto.fillmoney.newpay.callback.IPayMethodUiCallBack;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.payment.BannerAdapter;
import com.galmeto.kkcommon.payment.Payment;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.DistanceScrollView;
import com.galmeto.kkfillmoney.R;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

/**
 * The list of charge items is shared with ChargeAdapter, and selection lives in the items' own
 * selected flags rather than in a separate index.
 */
@SuppressLint("NewApi")
public class MethodPayUiControl extends CommonPayUiControl {

    private static final String TAG = "MethodPayUiControl";

    /**
     * Parsed once from the asset file and then mutated in place, so the adapter sees new values
     * after a notify call without getting a new list.
     */
    private List<ChargeItem> chargeItems;
    private ChargeAdapter chargeAdapter;
    private ImageView activityImage;
    private BannerAdapter bannerAdapter;
    /**
     * selectedView is the tab currently marked selected; each tab's tag holds the Payment bound by
     * bindPaymentTags, or stays null when no config matched it.
     */
    private View secondTab, firstTab, selectedView, hintView;
    private View contentView, tipView;
    private IRecyclerView bannerList;
    private RecyclerView chargeList;
    private RelativeLayout headerLayout;
    private DistanceScrollView scrollView;
    private TextView titleView;
    /**
     * The Payment of the selected tab; getPayment returns it and its amount is the multiplier for
     * every item's shown value.
     */
    private Payment selectedPayment;

    private ViewGroup container;

    /**
     * Zero or less means no cap in clampToMax.
     */
    private int maxPayment;

    /**
     * Set by bindCallback; every path that calls it checks it for null first.
     */
    private IPayMethodUiCallBack callback2;

    private RoomPopStack popStack;
    private ReChargeCustomPop customPop;
    private View popMask;

    /**
     * Changes only when the root view crosses the height threshold, so repeated layout passes in
     * the same state return early.
     */
    private boolean keyboardShown;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener
            = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // The keyboard counts as shown when the root view is shorter than 70% of the screen,
            // e.g. below 1400 px on a 2000 px screen.
            final double minKeyboardHeight = Global.screenHeight * 0.7;
            if (rootView.getHeight() < minKeyboardHeight) { // keyboard shown
                if (keyboardShown) {
                    return;
                }
                keyboardShown = true;
            } else { // keyboard hidden
                if (!keyboardShown) {
                    return;
                }
                keyboardShown = false;
            }
        }
    };


    @Keep
    static class ChargeItem {
        public String chargeValue;
        public String chargeRmb;
        public int payment;
        public boolean selected;
        public int type;


        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ChargeItem that = (ChargeItem) o;
            return payment == that.payment && selected == that.selected && type == that.type && Objects.equals(chargeValue, that.chargeValue) && Objects.equals(chargeRmb, that.chargeRmb);
        }

        @Override
        public int hashCode() {
            return Objects.hash(chargeValue, chargeRmb, payment, selected, type);
        }
    }

    /**
     * Shows the custom-amount cell, either as a placeholder before an amount exists or as value
     * plus price afterwards.
     */
    static class RoomChargeCustomItemVH extends RecyclerView.ViewHolder {

        private final View contentGroup;
        private final View checkMark;
        private final View emptyView;
        private final TextView valueText;
        private final TextView rmbText;

        public RoomChargeCustomItemVH(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.item_charge_custom,
                    parent, false));
            // Three cells share the screen width less 58 dp, e.g. (1080 − 174) / 3 = 302 px at 3x
            // density.
            itemView.getLayoutParams().width = (Util.getScreenWidth() - Util.dp2px(58)) / 3;
            contentGroup = itemView.findViewById(R.id.content_group);
            valueText = itemView.findViewById(R.id.value_text);
            rmbText = itemView.findViewById(R.id.rmb_text);
            checkMark = itemView.findViewById(R.id.check_mark);
            emptyView = itemView.findViewById(R.id.empty_view);
        }

        public void bind(ChargeItem item, View.OnClickListener clickListener) {
            if (item == null) {
                return;
            }
            // An item without a value or price shows the empty placeholder instead of the numbers.
            if (TextUtils.isEmpty(item.chargeValue) || TextUtils.isEmpty(item.chargeRmb)) {
                // 自定义状态
                emptyView.setVisibility(View.VISIBLE);
                contentGroup.setVisibility(View.GONE);
                rmbText.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                contentGroup.setVisibility(View.VISIBLE);
                rmbText.setVisibility(View.VISIBLE);
                valueText.setText(item.chargeValue);
                rmbText.setText(item.chargeRmb);
                // Amounts of 1000 or more get the smaller 14 sp text, the rest 16 sp.
                valueText.setTextSize(item.payment >= 1000 ? 14 : 16);
            }
            // The shared click listener reads the item back from this tag.
            itemView.setTag(item);
            itemView.setSelected(item.selected);
            if (item.selected) {
                checkMark.setVisibility(View.VISIBLE);
            } else {
                checkMark.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(clickListener);
        }
    }

    /**
     * Fixed-amount cell; it always shows value and price and has no placeholder state.
     */
    static class RoomChargeExactItemVH extends RecyclerView.ViewHolder {

        private final View checkMark;
        private final TextView valueText;
        private final TextView rmbText;

        public RoomChargeExactItemVH(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.item_charge_exact,
                    parent, false));
            itemView.getLayoutParams().width = (Util.getScreenWidth() - Util.dp2px(58)) / 3;
            valueText = itemView.findViewById(R.id.value_text);
            rmbText = itemView.findViewById(R.id.rmb_text);
            checkMark = itemView.findViewById(R.id.check_mark);
        }

        public void bind(ChargeItem item, View.OnClickListener clickListener) {
            if (item == null) {
                return;
            }
            valueText.setText(item.chargeValue);
            rmbText.setText(item.chargeRmb);
            valueText.setTextSize(item.payment >= 1000 ? 14 : 16);
            itemView.setTag(item);
            itemView.setSelected(item.selected);
            if (item.selected) {
                checkMark.setVisibility(View.VISIBLE);
            } else {
                checkMark.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(clickListener);
        }

    }

    /**
     * Inner rather than static so its click listener can call updateConfirmButton and
     * showCustomPop on the outer control.
     */
    class ChargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final int viewTypeCustom = 1;
        private final int viewTypeExact = 2;
        private final Context context;
        private final List<ChargeItem> items;
        private final View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeItem item = (ChargeItem) v.getTag();
                // Only a selected exact item stops here; tapping a selected custom item again
                // still reopens the amount pop.
                if (item.selected) {
                    if (item.type == 2) {
                        // an already selected exact item needs no update
                        return;
                    }
                }
                // Single selection: every item is set to whether it equals the tapped one, which
                // clears all other flags.
                for (ChargeItem virtualItem : items) {
                    virtualItem.selected = virtualItem.equals(item);
                }
                notifyDataSetChanged();
                updateConfirmButton();

                if (item.type == 1) {
                    // 自定义
                    showCustomPop(item);
                }
            }
        };


        public ChargeAdapter(Context context, List<ChargeItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            ChargeItem item = items.get(position);
            return item.type;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof RoomChargeExactItemVH) {
                ((RoomChargeExactItemVH) holder).bind(items.get(position), itemClickListener);
            } else if (holder instanceof RoomChargeCustomItemVH) {
                ((RoomChargeCustomItemVH) holder).bind(items.get(position), itemClickListener);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == viewTypeExact) {
                return new RoomChargeExactItemVH(context, parent);
            }
            return new RoomChargeCustomItemVH(context, parent);
        }

    }

    /**
     * The base constructor runs first, then init registers the layout listener, refreshes tab
     * state and builds the pop stack.
     */
    public MethodPayUiControl(Context context, boolean moneyHidden, View rootView, IPayCommonUiCallBack payCallBack) {
        super(context, rootView, payCallBack, moneyHidden);
        init();
    }

    /**
     * The pop stack is created last; showCustomPop needs it, so the custom pop can only open once
     * construction has finished.
     */
    private void init() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        refresh();
        popStack = new RoomPopStack(rootView);
    }

    /**
     * Refreshes the pay button for whatever item is already selected, then makes the first tab
     * current.
     */
    private void selectDefaultTab() {
        updateConfirmButton();
        selectTab(firstTab);
    }

    /**
     * Does nothing when no item is selected; otherwise it sets the second tab's enabled state, the
     * amount and the pay button for that item.
     */
    private void updateConfirmButton() {
        ChargeItem item = getSelectedItem();
        if (item != null) {
            updateAltTabEnabled(item.payment);
            selectAmount(item.payment);
            payButton.setEnabled(item.payment > 0);
            if (item.payment > 0) {
                payButton.setText(Util.formatString(R.string.pay_amount_format, item.payment));
            } else {
                payButton.setText(Util.getString(R.string.pay_button_default));
            }
            // Logs the chosen amount as an analytics event.
            MeshowUtilActionEvent.insertMoneyRemark(context, "112"
                    , "11204", item.payment);
        }
    }

    /**
     * An empty string from the pop is ignored; Long.parseLong throws NumberFormatException on text
     * that is not a whole number.
     */
    private void applyCustomValue(ChargeItem item, String arg) {
        if (TextUtils.isEmpty(arg)) {
            return;
        }
        long customValue = Long.parseLong(arg);
        // The parsed number is capped before it is written into the item.
        applyChargeAmount(item, clampToMax(customValue));
    }

    @Nullable
    private ChargeItem getSelectedItem() {
        for (ChargeItem item : chargeItems) {
            if (item.selected) {
                return item;
            }
        }
        return null;
    }

    /**
     * Null entries are skipped; coins 2 tags the first tab, coins 22 the second, and any other
     * value is ignored. A later match overwrites an earlier one.
     */
    private void bindPaymentTags(List<Payment> payments) {
        for (int i = 0; i < payments.size(); i++) {
            Payment temp = payments.get(i);
            if (temp == null) {
                continue;
            }
            if (temp.coins == 2) {
                firstTab.setTag(temp);
                continue;
            }
            if (temp.coins == 22) {
                secondTab.setTag(temp);
            }
        }
    }

    /**
     * With maxPayment 5000, an input of 8000 shows the max tip and returns 5000; 3000 comes back
     * unchanged, and with no cap any value passes.
     */
    private long clampToMax(long value) {
        if (maxPayment > 0 && value > maxPayment) {
            String tip = ResourceUtil.getStringFormatted(R.string.pay_max_tip, maxPayment);
            Util.showToast(tip);
            return maxPayment;
        }
        return value;
    }

    private void hideHint(boolean anim) {
        if (hintView != null) {
            hintView.setVisibility(View.GONE);
        }
    }

    private void hidePopMask() {
        popMask.setVisibility(View.GONE);
    }

    /**
     * Writes the amount into the item: with Payment.amount 100 and value 50 the shown value is
     * formatNumber(5000) and the price "¥50". Only the last adapter position is refreshed, so the
     * custom item is expected to be the last list entry.
     */
    private void applyChargeAmount(ChargeItem item, long value) {
        if (selectedPayment != null) {
            item.chargeValue = Util.formatNumber(selectedPayment.amount * value);
        }
        item.chargeRmb = "¥" + (int) value;
        item.payment = (int) value;
        updateAltTabEnabled(value);
        selectAmount(item.payment);
        payButton.setEnabled(value > 0);
        payButton.setText(Util.formatString(R.string.pay_amount_format, item.payment));
        chargeAdapter.notifyItemChanged(chargeItems.size() - 1);
    }

    /**
     * Fades the header in while scrolling. From one header height down it uses the solid header
     * color; above that the purple alpha rises with t.
     */
    private void onScrollChanged(ScrollView view,
                                 int l, int t,
                                 int oldl, int oldt) {

        if (t >= headerLayout.getMeasuredHeight()) {
            headerLayout.setBackgroundColor(ResourceUtil.getColorById(R.color.header_bg_color));
        } else if (t >= 0) {
            // For a header 200 px tall and t = 50, alpha is 0.25, giving argb(63, 125, 64, 255).
            float alpha = t * 1.0f / headerLayout.getMeasuredHeight();
            int color = Color.argb((int) (alpha * 255), 125, 64, 255);
            headerLayout.setBackgroundColor(color);
        }
    }

    /**
     * A null status is treated as −1. Statuses 0 and 3 show the hint view; every other value hides
     * it.
     */
    private void onVerifyStatus(Integer status, String name, String idCard, String avatar) {
        dismissLoading();

        int result = -1;
        if (status != null) {
            result = status;
        }
        if (result == 0 || result == 3) {
            if (hintView != null) {
                hintView.setVisibility(View.VISIBLE);
            }
        } else {
            hideHint(false);
        }
    }

    /**
     * The second tab stays usable only while its Payment's payType is at least the amount, e.g.
     * payType 3000 allows 2000 but not 5000. When disabled while selected, selection moves back to
     * the first tab.
     */
    private void updateAltTabEnabled(long payValue) {
        Payment payment = (Payment) secondTab.getTag();
        if (payment != null) {
            if (payment.payType >= payValue) {
                secondTab.setEnabled(true);
                return;
            }
        }

        secondTab.setEnabled(false);
        if (selectedView == secondTab) {
            selectTab(firstTab);
        }
    }

    /**
     * Updates both tabs' selected state before reading the tag, so the highlight changes even when
     * the tab has no Payment.
     */
    private void selectTab(View pay) {
        selectedView = pay;
        firstTab.setSelected(selectedView == firstTab);
        secondTab.setSelected(selectedView == secondTab);
        // A tab without a Payment keeps the previous selectedPayment and item values.
        Payment payment = (Payment) selectedView.getTag();
        if (payment == null) {
            return;
        }
        selectedPayment = payment;
        loadChargeItems(selectedPayment);
        if (chargeAdapter != null) {
            chargeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The asset is parsed only on the first call; later calls just recompute values for the given
     * Payment.
     */
    private void loadChargeItems(Payment payment) {
        if (chargeItems == null) {
            String content = Util.readAssetFile(context, "eh_charge_items.json");
            Type type = new TypeToken<List<ChargeItem>>() {
            }.getType();
            chargeItems = GsonUtil.fromJson(content, type);
        }
        if (chargeItems == null || payment == null) {
            return;
        }
        for (ChargeItem item : chargeItems) {
            // Items with payment 0, such as a custom item with no amount yet, keep their current
            // value.
            if (item.payment != 0) {
                // The long cast keeps the product from overflowing int, e.g. 30000 × 100000 =
                // 3,000,000,000.
                long eValue = (long) item.payment * payment.amount;
                item.chargeValue = Util.formatNumber(eValue);
            }
        }
    }

    /**
     * The pop is built on first use and then reused. Its callback passes the entered text to
     * applyCustomValue for the item captured when the pop was built.
     */
    private void showCustomPop(ChargeItem item) {
        if (customPop == null) {
            customPop = new ReChargeCustomPop(context, rootView, popStack, s -> {
                applyCustomValue(item, s);
            });
        }
        customPop.showAndFocus();
        popStack.setStackOptions(false, false)
                .pushPopable(customPop)
                .showAtGravity(Gravity.BOTTOM);
        // Closing the pop by any route also hides the dim mask shown below.
        popStack.setOnDismissListener(this::hidePopMask);
        popMask.setVisibility(View.VISIBLE);
    }


    /**
     * Rebinds tab payments and the cap from paymentConfigs when present, then reselects the
     * current tab so item values and the pay button follow the new config.
     */
    public void refresh() {
        if (paymentConfigs != null) {
            bindPaymentTags(paymentConfigs.getPayments());
            maxPayment = paymentConfigs.getMaxPaymentValue();
        }
        selectTab(selectedView);
        updateConfirmButton();
    }

    /**
     * On success the config is applied again through initConfig; on failure only a toast is shown.
     */
    public void handleVerifyResult(boolean success) {
        dismissLoading();
        if (success) {
            initConfig();
        } else {
            Util.showToastRes(R.string.verify_failed);
        }
    }

    /**
     * The callback passed in must implement IPayMethodUiCallBack, otherwise this cast throws
     * ClassCastException.
     */
    @Override
    protected void bindCallback(IPayCommonUiCallBack callback) {
        callback2 = (IPayMethodUiCallBack) callback;
    }

    @Override
    protected Payment getPayment() {
        return selectedPayment;
    }


    /**
     * The items are loaded before the adapter is created, so the adapter holds the same list
     * instance that later loads mutate.
     */
    @Override
    protected void initView() {
        super.initView();
        // 先加载一下充值项数据
        loadChargeItems(selectedPayment);
        ((TextView) findView(R.id.page_title)).setText(R.string.method_pay_title);
        popMask = findView(R.id.pop_mask);
        chargeList = (RecyclerView) findView(R.id.charge_list);
        chargeList.setLayoutManager(new GridLayoutManager(context, 3));
        // A 12 dp gap goes under every cell except the last three positions. With 9 items,
        // positions 0–5 get the gap and 6–8, the last grid row, get none.
        chargeList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildLayoutPosition(view);
                if (position < chargeItems.size() - 3) {
                    outRect.bottom = Util.dp2px(12);
                } else {
                    outRect.bottom = 0;
                }
            }
        });
        chargeAdapter = new ChargeAdapter(context, chargeItems);
        chargeList.setAdapter(chargeAdapter);
        firstTab = findView(R.id.first_tab);
        secondTab = findView(R.id.second_tab);
        firstTab.setOnClickListener(clickListener);
        secondTab.setOnClickListener(clickListener);
        container = (ViewGroup) findView(R.id.container);
        hintView = findView(R.id.hint_view);
        hintView.setOnClickListener(clickListener);
        hideHint(false);

        bannerList = (IRecyclerView) findView(R.id.banner_list);
        bannerAdapter = new BannerAdapter(context);
        bannerList.setAdapter(bannerAdapter);
        bannerList.setItemAnimator(new DefaultItemAnimator());
        bannerList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Only the first banner gets a 5 dp left inset; the others get no offset.
        bannerList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);

                if (position == 0) {
                    outRect.set(Util.dp2px(5), 0, 0, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });


        activityImage = (ImageView) findView(R.id.activity_image);
        activityImage.setOnClickListener(clickListener);
        nicknameView = (TextView) findView(R.id.nickname_text);
        moneyView = (TextView) findView(R.id.money_text);
        tipView = findView(R.id.tip_view);
        titleView = (TextView) findView(R.id.title_text);
        scrollView = (DistanceScrollView) findView(R.id.scroll_view);
        headerLayout = (RelativeLayout) findView(R.id.header_layout);
        scrollView.setScrollChangeListener(this::onScrollChanged);
        contentView = findView(R.id.content_view);

        // When money is hidden, the activity banner image is not shown.
        if (hideMoney) {
            activityImage.setVisibility(View.GONE);
        }

        // Runs last, after both tabs and the adapter exist, because selectTab and
        // updateConfirmButton use them.
        selectDefaultTab();
    }

    /**
     * Picking an amount shows the content area and pay button and hides the activity image before
     * the base class records the amount.
     */
    @Override
    protected void selectAmount(int payment) {
        contentView.setVisibility(View.VISIBLE);
        activityImage.setVisibility(View.GONE);
        payButton.setVisibility(View.VISIBLE);
        super.selectAmount(payment);
        MeshowUtilActionEvent.insertNormalPage(context, "113", "99");

    }


    /**
     * While paymentConfigs is missing, any click only requests the config again and shows loading;
     * no other action runs.
     */
    @Override
    protected void onClick(View v) {
        int id = v.getId();

        // paymentConfigs 为空时重新获取
        if (paymentConfigs == null && callback2 != null) {
            callback2.onLoadPaymentConfig();
            showLoading();
            return;
        }

        if (id == R.id.second_tab || id == R.id.first_tab) {
            selectTab(v);
        } else if (id == R.id.activity_image) {
            // The first-charge activity wins when it should be shown; otherwise the other
            // activity's URL is opened if one exists.
            if (showFirstCharge && callback2 != null && firstChargeActivity != null) {
                callback2.onOpenUrl(firstChargeActivity.activityURL);
                MeshowUtilActionEvent.insertActivityRemark(context, "112", "11202", firstChargeActivity.activityId, firstChargeActivity.activityURL);
            } else {
                if (callback2 != null && otherActivity != null) {
                    callback2.onOpenUrl(otherActivity.activityURL);
                    MeshowUtilActionEvent.insertActivityRemark(context, "112", "11202", otherActivity.activityId, otherActivity.activityURL);
                }
            }
        } else if (id == R.id.pay_button) {
            // 充值
            if (CommonSetting.getInstance().isNeedLogin()) {
                Util.toLogin(context);
                return;
            }

            if (!autoPayChecked) {
                Util.showToastRes(R.string.pay_agreement_tip);
                return;
            }

            Payment payment = getPayment();
            if (payment == null) {
                Log.e(TAG, "payment is null!!");
                return;
            }

            if (callback2 != null) {
                // Passes the Payment's coins, the moneyAmount field and the extra arguments from
                // buildPayArguments.
                callback2.onPay(payment.coins, moneyAmount, buildPayArguments());
                MeshowUtilActionEvent.insertNormalPage(context, "113", "11306");
            }
        } else if (id == R.id.pay_protocol) {
            new WebViewBuilder()
                    .setContext(context)
                    .setUrl(MeshowServerConfig.PAY_PROTOCOL.getUrl())
                    .setTitle(ResourceUtil.getStringById(R.string.pay_protocol_title))
                    .open();
        }
    }

    /**
     * Stops with false when the base config fails. Otherwise it loads a banner sized to screen
     * width by 98 dp and preselects pageIndex when positive.
     */
    @Override
    protected boolean initConfig() {
        if (!super.initConfig()) {
            return false;
        }

        if (showFirstCharge && firstChargeActivity != null) {
            Glide.with(KKCommonApplication.getInstance())
                    .asBitmap()
                    .load(firstChargeActivity.topMobileURL)
                    .override(Global.screenWidth, Util.dip2px(context, 98))
                    .into(activityImage);
        } else {
            if (otherActivity != null) {
                Glide.with(KKCommonApplication.getInstance())
                        .asBitmap()
                        .load(otherActivity.topMobileURL)
                        .override(Global.screenWidth, Util.dip2px(context, 98))
                        .into(activityImage);
            }
        }

        if (pageIndex > 0) {
            selectAmount(pageIndex);
        }
        // Recomputes item values, since the config may have changed the current Payment.
        loadChargeItems(getPayment());
        return true;
    }

    /**
     * The service is looked up by its simple class name; when it is absent, nothing is requested
     * and no loading is shown.
     */
    public void requestVerifyStatus(Context context) {
        KKService service = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
        if (service == null) {
            return;
        }
        showLoading();
        service.reqUserVerifyStatus(context, (status, name, idCard, avatar) -> {
            onVerifyStatus(status, name, idCard, avatar);
        });
    }

    /**
     * Chooses the removal method by API level, then drops the listener reference.
     */
    public void removeLayoutListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootView.getViewTreeObserver()
                    .removeOnGlobalLayoutListener(layoutListener);
        } else {
            rootView.getViewTreeObserver()
                    .removeGlobalOnLayoutListener(layoutListener);
        }
        layoutListener = null;
    }

    /**
     * Non-positive values are ignored. Otherwise every type-1 item becomes selected with this
     * amount and all other items are cleared.
     */
    public void selectChargeValue(int value) {
        if (value <= 0) {
            return;
        }

        for (ChargeItem item : chargeItems) {
            if (item.type == 1) {
                item.selected = true;
                applyChargeAmount(item, value);
            } else {
                item.selected = false;
            }
        }
        updateConfirmButton();
    }

    public boolean isCustomAmountAllowed() {
        return false;
    }

    /**
     * Back first closes the custom amount pop when it is showing; true means the back press was
     * used for that.
     */
    public boolean shouldInterceptBack() {
        if (popStack != null && popStack.isCurrentShowing()) {
            popStack.dismissCurrent();
            return true;
        }
        return false;
    }


}
