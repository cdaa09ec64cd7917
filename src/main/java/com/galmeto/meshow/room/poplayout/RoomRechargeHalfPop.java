/*
 * Shows a half-screen room popup where the user picks a coin package and pays with Alipay or
 * WeChat. setRoomParams runs initView, which builds the views on first use, fills the charge grid
 * from a bundled JSON file and loads payment settings from AppConfig; if those settings are absent
 * it fetches them with two chained requests and reloads. Each payment option view carries its
 * Payment object as a tag, and the grid items share a selected flag. The pay button starts a
 * payment activity for a result; a successful onActivityResult then runs the first-recharge,
 * gift-exchange and balance-refresh requests and finally dismisses the popup through the pop
 * stack.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.google.gson.reflect.TypeToken;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.MeshowAppConfig;
import com.galmeto.kkcommon.cfg.PaymentConfigs;
import com.galmeto.kkcommon.payment.BannerAdapter;
import com.galmeto.kkcommon.payment.Payment;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.ExchangeGiftParser;
import com.galmeto.kkcommon.sns.http.parser.PaymentConfigInfoParser;
import com.galmeto.kkcommon.sns.http.parser.PaymentConfigParser;
import com.galmeto.kkcommon.sns.http.parser.RefreshMoneyParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.ExchangeNewGiftReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.PaymentConfigInfoReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.PaymentConfigReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.RefreshMoneyReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.UserFirstRechargeInfoReq;
import com.galmeto.kkcommon.struct.UserFirstRechargeInfo;
import com.galmeto.kkcommon.util.GsonUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.OtherAppInstallChecker;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RoomRechargeHalfPop extends RoomPopableWithWindow implements View.OnClickListener, RoomPopable {

    private static final String TAG = RoomRechargeHalfPop.class.getSimpleName();
    protected Context context;

    protected View rootView;
    private View scrollView;
    protected TextView balanceText;
    private View wechatOption;
    private View alipayOption;
    private View payButton;
    /**
     * Holds the room state passed to setRoomParams; updateTitle casts it to int and shows the
     * alternate title when it equals 1.
     */
    private Object state;

    private TextView titleView;
    /**
     * Set by selectOption only when the chosen option carries a Payment tag; its amount is the
     * per-unit coin rate used to price custom amounts.
     */
    private Payment selectedPayment;
    /**
     * Set by every selectOption call, even when the view has no tag; startPayment reads the tag
     * from it, so refreshView must have run before a payment starts.
     */
    private View selectedView;
    private RoomRechargeCustomPop customPop;

    private BannerAdapter bannerAdapter;
    private IRecyclerView bannerList;
    private RecyclerView chargeList;
    /**
     * Upper limit for a custom amount, read from the payment settings; 0 means clampAmount applies
     * no cap.
     */
    private int maxValue;

    /**
     * Loaded once from assets and shared with chargeAdapter, which holds the same list, so edits
     * to items here show up in the grid after a notify.
     */
    private List<ChargeItem> chargeItems;
    private RoomChargeAdapter chargeAdapter;
    private View hintView;
    private View customAmountView;
    private View anchorView;

    private long roomId;
    /**
     * Assigned in setRoomParams only after initView has run, so initView compares the new flag
     * with the previous value.
     */
    private boolean exchangeEnabled;
    private final RoomPopStack popStack;

    public RoomRechargeHalfPop(Context context, View anchorView, RoomPopStack popStack) {
        this.context = context;
        this.anchorView = anchorView;
        optionViews = new View[7];
        optionTexts = new TextView[7];
        this.popStack = popStack;
    }

    protected View[] optionViews;
    private TextView[] optionTexts;

    @Override
    public View getView() {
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
    public Drawable getBackground() {
        return null;
    }

    /**
     * Full screen width with wrap-content height lets the popup span the screen bottom and size to
     * its layout.
     */
    @Override
    public int getWidth() {
        return Global.screenWidth;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }


    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getAnimStyle() {
        return R.style.RoomRechargeAnim;
    }

    /**
     * Dismisses whichever popup is on top of the shared stack, which is this one unless the
     * custom-amount popup is still showing.
     */
    private void closePop() {
        popStack.dismissCurrent();
    }

    /*
        更新配置
     */
    private boolean loadPaymentConfig() {
        // Returns true only when settings were present and applied; with no app config nothing
        // happens, and with no payment settings a fetch starts whose callback calls this method
        // again.
        MeshowAppConfig appConfig = AppConfig.getInstance().getConfig();
        if (appConfig == null) {
            return false;
        }

        PaymentConfigs paymentConfigs = appConfig.getPaymentConfigs();
        if (paymentConfigs == null) {
            requestPaymentConfig();
            return false;
        }
        List<Payment> payments = paymentConfigs.getPayments();
        bindPaymentTags(payments);
        // 最大支付限制
        maxValue = paymentConfigs.getMaxPaymentValue();

        return true;
    }

    private void showCustomAmountPop(ChargeItem item) {
        if (customPop == null) {
            // Created on the first call only; later calls reuse it, and its callback keeps the
            // item passed on that first call.
            customPop = new RoomRechargeCustomPop(context, anchorView, popStack, (value) -> onCustomAmountChanged(item, value));
        }

        customPop.showWithFocus();

        // 展示
        popStack.setStackOptions(true, false)
                .show(customPop)
                .setSoftInputMode(customPop.getMaxInputLength())
                .showAtGravityOnly(Gravity.BOTTOM);
    }

    /**
     * Marks exactly one of the two options as selected (or neither for another view), then
     * recomputes charge values when the view carries a Payment tag.
     */
    private void selectOption(View view) {
        selectedView = view;

        alipayOption.setSelected(view == alipayOption);
        wechatOption.setSelected(view == wechatOption);
        Payment payment = (Payment) view.getTag();
        // Options get their tag in bindPaymentTags; before settings arrive the tag is null, so the
        // highlight changes but selectedPayment and the prices stay as they were.
        if (payment == null) {
            return;
        }

        selectedPayment = payment;

        // 根据付费方式动态填充档位
        updateChargeValues(payment);

        if (chargeAdapter != null) {
            chargeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the asset list lazily on the first call, then prices each item at its payment times
     * the coin rate. For example payment 6 with amount 100 gives 600, formatted by formatNumber2.
     */
    private void updateChargeValues(Payment payment) {
        if (chargeItems == null) {
            String json = Util.readAssetText(context, "eh_charge_items.json");
            chargeItems = GsonUtil.fromJson(json, new TypeToken<List<ChargeItem>>() {
            }.getType());
        }

        if (chargeItems != null && payment != null) {
            for (ChargeItem chargeItem : chargeItems) {
                int pay = chargeItem.payment;
                // Items with payment 0 are skipped so their stored chargeValue is kept; the custom
                // slot starts out this way.
                if (pay == 0) {
                    continue;
                }

                // The cast to long makes the product use 64-bit arithmetic, so large payments
                // times the rate do not wrap around as int.
                chargeItem.chargeValue = Util.formatNumber2((long) pay * payment.amount);
            }
        }
    }

    private void startPayment() {
        // Sends a user who still needs to log in to the default room instead of starting a
        // payment.
        if (CommonSetting.getInstance().isNeedLogin()) {
            Util.openRoomDefault(context);
            return;
        }

        ChargeItem item = getSelectedItem();
        if (item == null || item.payment <= 0) {
            Util.showToastById(R.string.select_charge_amount);
            return;
        }
        Payment payment = (Payment) selectedView.getTag();
        if (payment == null) {
            Log.logError(TAG, "payment is null");
        } else if (payment.coins == 2) { // alipay
            startAlipay(item.payment, payment.amount);
        } else if (payment.coins == 22) { // wechat
            startWechatPay(item.payment, payment.amount);
        }
    }

    protected void refreshView(boolean initView) {
        if (rootView == null) {
            return;
        }

        updateTitle();

        refreshConfirmButton();

        // Always resets the selection to Alipay, after refreshConfirmButton may have disabled the
        // WeChat option.
        selectOption(alipayOption);

        // 设置我的金币数
        balanceText.setText(Util.formatNumber2(CommonSetting.getInstance().getMoney()));
    }

    /**
     * Always records first-recharge info first; without gift exchange the popup closes at once,
     * otherwise closing waits for the exchange and balance refresh chain.
     */
    protected void requestExchangeGift() {
        requestFirstRechargeInfo();

        if (exchangeEnabled) {
            // 兑换礼物
            HttpTaskManager.getInstance().submit(
                    new ExchangeNewGiftReq(context, this::onExchangeGiftResult) {
                        // Marks the exchange request repeatable, so HttpTaskManager may accept it
                        // again while an identical request exists.
                        @Override
                        public boolean isRepeatable() {
                            return true;
                        }
                    });
            return;
        }
        closePop();
    }

    private void requestFirstRechargeInfo() {
        // Stores the response's amount as the first-recharge package id and its bonusCoins as the
        // status; a null value leaves the stored settings untouched.
        HttpTaskManager.getInstance().submit(new UserFirstRechargeInfoReq(getFirstRechargeParser -> {
            UserFirstRechargeInfo userFirstRechargeInfo = getFirstRechargeParser.getValue();
            if (userFirstRechargeInfo != null) {
                int packageId = userFirstRechargeInfo.amount;
                int status = userFirstRechargeInfo.bonusCoins;
                CommonSetting.getInstance().setFirstRechargePackageId(packageId);
                CommonSetting.getInstance().setFirstRechargeStatus(status);
            }
        }));
    }

    /**
     * Request codes 10 and 12 are the ones used by startAlipay and startWechatPay; other results
     * belong to other screens and are ignored.
     */
    public void onActivityResult(long requestCode, int resultCode, Intent data) {
        if (requestCode != 10 && requestCode != 12) {
            return;
        }
        // On success, stores the channel code as pay mode, runs the exchange chain and logs the
        // selected payment times 100 (6 becomes 600) with a channel label of 1 or 2.
        if (resultCode == Activity.RESULT_OK) {
            String payType = "0";
            if (requestCode == 10) {// 支付宝
                CommonSetting.getInstance().setPayMode(2);
                requestExchangeGift();
                payType = "1";
            } else if (requestCode == 12) { // 微信
                CommonSetting.getInstance().setPayMode(22);
                requestExchangeGift();
                payType = "2";
            }
            ChargeItem paidItem = getSelectedItem();
            MeshowUtilActionEvent.postParamList("694", "69402", String.valueOf(100 * (paidItem != null ? paidItem.payment : 0)), payType);
        } else if (resultCode != Activity.RESULT_CANCELED) {
            showPayFailed();
        }
    }

    protected void showPayFailed() {
        try {
            // The failure screen is looked up by class name at runtime; if it cannot be found the
            // error is only printed.
            Intent payFailIntent = new Intent(context, Class.forName("com.galmeto.fillmoney.PayFailActivity"));
            context.startActivity(payFailIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a successful exchange refreshes the balance, and that callback closes the popup; on
     * failure it closes right away.
     */
    private void onExchangeGiftResult(ExchangeGiftParser parser) throws Exception {
        if (parser.isSuccess()) {
            // 刷新金币
            HttpTaskManager.getInstance().submit(new RefreshMoneyReq(p -> onRefreshMoneyResult(parser, p), 0L));
        } else {
            closePop();
        }
    }

    private void onRefreshMoneyResult(ExchangeGiftParser parser, RefreshMoneyParser p) throws Exception {
        // The balance is stored only for a logged-in, non-visitor user with a token;
        // Long.parseLong throws if the money text is not a number.
        if (p.isSuccess()
                && !CommonSetting.getInstance().isVisitor()
                && CommonSetting.getInstance().getToken() != null) {
            long money = Long.parseLong(p.money);
            CommonSetting.getInstance().setMoney(money);
        }
        // Sends the gift id as a local message only when the exchange returned a positive id and
        // exchange mode is still on; the popup closes in every case.
        if (parser.getGiftId() > 0 && exchangeEnabled) {
            HttpMessageDump.getInstance().sendNow(-65406, parser.getGiftId());
        }
        closePop();
    }

    protected void updateTitle() {
        if (rootView == null) {
            return;
        }

        if ((int) state == 1) {
            titleView.setText(R.string.recharge_title_alt);
        } else {
            titleView.setText(R.string.recharge_title);
        }
    }

    /**
     * Requires the context to be an Activity, since the result comes back through its
     * onActivityResult with request code 10. With charge 6 and coins 100, money is 600 and xiubi
     * is 600.
     */
    public void startAlipay(long charge, int coins) {
        try {
            Intent payIntent = new Intent(context, Class.forName("com.galmeto.fillmoney.AlipayActivity"));
            payIntent.putExtra("PaymentMethods.roomid", roomId);
            payIntent.putExtra("money", 100 * charge);
            payIntent.putExtra("xiubi", charge * coins);
            ((Activity) context).startActivityForResult(payIntent, 10);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void startWechatPay(long charge, int coins) {
        // Returns without starting payment when the WeChat install check fails; otherwise it works
        // like startAlipay with request code 12.
        if (!isWxInstalled()) {
            return;
        }
        try {
            Intent payIntent = new Intent(context, Class.forName("com.galmeto.kkaudio.wxapi.WXPayEntryActivity"));
            payIntent.putExtra("PaymentMethods.roomid", roomId);
            payIntent.putExtra("money", 100 * charge);
            payIntent.putExtra("xiubi", charge * coins);
            ((Activity) context).startActivityForResult(payIntent, 12);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pay_protocol) {
            new WebViewBuilder().setContext(context).setUrl(MeshowServerConfig.PAY_PROTOCOL.getUrl()).setTitle(ResourceUtil.getStringById(R.string.pay_protocol_title)).open();
        } else if (id == R.id.alipay_option
                || id == R.id.wechat_option) {
            selectOption(v);
        } else if (id == R.id.pay_button) {
            startPayment();
        } else if (id == R.id.more_payment) {
            if (exchangeEnabled) {
                Util.openPaymentMethods(context, roomId);
            } else {
                Util.startPaymentMethods(context, roomId);
            }
        }
    }

    public boolean isWxInstalled() {
        return OtherAppInstallChecker.INSTANCE.isWeChatSupportedOrPrompt(context);
    }

    /**
     * Call this before showing the popup; it stores the room data and builds or refreshes the
     * view.
     */
    public void setRoomParams(Object state, long roomId, boolean isExchange) {
        this.state = state;
        this.roomId = roomId;
        initView(isExchange);
        this.exchangeEnabled = isExchange;
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * The first call inflates and wires every view; later calls either recompute prices when the
     * exchange flag changes or scroll back to the top when exchange stays on. Each call then
     * reloads payment settings and refreshes the view.
     */
    public View initView(boolean vip) {
        if (rootView == null) {
            rootView = createContentView();

            titleView = rootView.findViewById(R.id.title_text);
            scrollView = rootView.findViewById(R.id.scroll_view);
            chargeList = rootView.findViewById(R.id.charge_list);
            customAmountView = rootView.findViewById(R.id.custom_amount);
            hintView = rootView.findViewById(R.id.hint_view);

            // 本地动态充值档位
            updateChargeValues(selectedPayment);

            chargeAdapter = new RoomChargeAdapter(context, chargeItems);
            // Three columns per row, which the decoration below and the item width in both view
            // holders rely on.
            chargeList.setLayoutManager(new GridLayoutManager(context, 3));
            chargeList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int position = parent.getChildLayoutPosition(view);
                    // Adds 12dp below every item except the last three, the final grid row. With 9
                    // items, positions 0 to 5 get the gap and 6 to 8 get none.
                    if (position < chargeItems.size() - 3) {
                        outRect.bottom = Util.dpToPx2(12);
                    } else {
                        outRect.bottom = 0;
                    }
                }
            });

            chargeList.setAdapter(chargeAdapter);

            balanceText = rootView.findViewById(R.id.balance_text);

            alipayOption = rootView.findViewById(R.id.alipay_option);
            alipayOption.setOnClickListener(this);

            wechatOption = rootView.findViewById(R.id.wechat_option);
            wechatOption.setOnClickListener(this);

            payButton = rootView.findViewById(R.id.pay_button);
            payButton.setOnClickListener(this);

            rootView.findViewById(R.id.pay_protocol).setOnClickListener(this);
            rootView.findViewById(R.id.more_payment).setOnClickListener(this);

            bannerList = rootView.findViewById(R.id.banner_list);
            bannerAdapter = new BannerAdapter(context);
            bannerList.setAdapter(bannerAdapter);
            bannerList.setItemAnimator(new DefaultItemAnimator());
            bannerList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            bannerList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // Only the first banner gets a 5dp left inset; every other banner has zero
                    // offsets.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.set(Util.dpToPx2(5), 0, 0, 0);
                    } else {
                        outRect.set(0, 0, 0, 0);
                    }
                }
            });


            SpannableString spanString = new SpannableString(ResourceUtil.getStringById(R.string.protocol_prefix)
                    + ResourceUtil.getStringById(R.string.protocol_link));
            // add click event for 《充值服务协议》
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    new WebViewBuilder().setContext(context).setUrl(MeshowServerConfig.PAY_PROTOCOL.getUrl()).setTitle(ResourceUtil.getStringById(R.string.recharge_protocol_title)).open();
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ResourceUtil.getColorById(R.color.protocol_link_color));
                    ds.setUnderlineText(false);
                }
            }, 12, 22, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            ((TextView) rootView.findViewById(R.id.protocol_text)).setText(spanString);
            ((TextView) rootView.findViewById(R.id.protocol_text)).setMovementMethod(LinkMovementMethod.getInstance());
        } else if (exchangeEnabled != vip) {
            // 本地动态充值档位
            updateChargeValues(selectedPayment);
        } else if (exchangeEnabled) {
            scrollView.scrollTo(0, 0);
        }

        // 请求服务器刷新数据
        loadPaymentConfig();

        refreshView(vip);

        return rootView;
    }

    /**
     * With maxValue 5000, 8000 shows the limit toast and returns 5000; when maxValue is 0, or the
     * amount is within the limit, the amount comes back unchanged.
     */
    private long clampAmount(long amount) {
        if (maxValue > 0 && amount > maxValue) {
            Util.showToastOnUiThread(ResourceUtil.getStringFormatted(R.string.charge_amount_max, maxValue));
            return maxValue;
        }
        return amount;
    }

    /**
     * The first step fetches the payment list; onPaymentConfig then fetches the settings into
     * which that list is merged.
     */
    private void requestPaymentConfig() {
        HttpTaskManager.getInstance().submit(new PaymentConfigReq(p -> onPaymentConfig(p)));
    }

    private void onPaymentConfig(PaymentConfigParser p) throws Exception {
        // Any nonzero result code stops the chain, so the settings stay missing until the next
        // loadPaymentConfig starts another fetch.
        if (p.getResultCode() == 0) {
            ArrayList payments = p.payments;
            HttpTaskManager.getInstance().submit(new PaymentConfigInfoReq(i -> onPaymentConfigInfo(payments, i)));
        }
    }

    /**
     * Stores the merged settings in the shared AppConfig, applies them, then reselects the current
     * option so its new tag reprices the grid and the confirm state is rechecked.
     */
    private void onPaymentConfigInfo(ArrayList payments, PaymentConfigInfoParser i) throws Exception {
        if (i.getResultCode() == 0) {
            PaymentConfigs paymentConfigs = i.paymentConfigs;
            if (payments != null && paymentConfigs != null) {
                paymentConfigs.setPayments(payments);
            }
            AppConfig.getInstance().getConfig().setPaymentConfigs(paymentConfigs);

            loadPaymentConfig();
            // 刷新支付按钮，选中某个支付信息
            selectOption(selectedView);
            refreshConfirmButton();
        }
    }

    /**
     * Null entries are skipped; when several entries share a channel code, the last one wins the
     * tag.
     */
    private void bindPaymentTags(List<Payment> payments) {
        for (int i = 0; i < payments.size(); i++) {
            Payment payment = payments.get(i);

            if (payment == null) {
                continue;
            }

            if (payment.coins == 2) { // alipay
                alipayOption.setTag(payment);
            } else if (payment.coins == 22) { // wechat
                wechatOption.setTag(payment);
            }
        }
    }

    /**
     * With no item selected nothing changes, so the button keeps its previous enabled state.
     */
    private void refreshConfirmButton() {
        ChargeItem chargeItem = getSelectedItem();
        if (chargeItem != null) {
            long workingPayment = chargeItem.payment;
            updateConfirmState(workingPayment);
            payButton.setEnabled(workingPayment > 0);
        }
    }

    /**
     * WeChat stays usable only while its Payment tag exists and its payType is at least the
     * amount. With payType 3000 and amount 5000 it is disabled, and a WeChat selection falls back
     * to Alipay.
     */
    private void updateConfirmState(long payValue) {
        Payment payment = (Payment) wechatOption.getTag();
        if (payment == null || payment.payType < payValue) {
            wechatOption.setEnabled(false);
            if (selectedView == wechatOption) {
                selectOption(alipayOption);
            }
        } else {
            wechatOption.setEnabled(true);
        }
    }

    /**
     * Returns the first item in list order whose selected flag is set, or null if none is selected
     * or the list has not been loaded.
     */
    @Nullable
    private ChargeItem getSelectedItem() {
        if (chargeItems != null) {
            for (ChargeItem item : chargeItems) {
                if (item.selected) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Called from the custom popup; an empty input is ignored, and a non-numeric one makes
     * Long.parseLong throw.
     */
    private void onCustomAmountChanged(ChargeItem item, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        long payment = clampAmount(Long.parseLong(value));

        // 重新计算
        if (selectedPayment != null) {
            long amountValue = selectedPayment.amount * payment;
            item.chargeValue = Util.formatNumber2(amountValue);
        }
        item.payment = (int) payment;
        item.chargeRmb = "¥" + item.payment;

        updateConfirmState(payment);
        payButton.setEnabled(payment > 0);

        // Refreshes only the last row, the position where the custom item is expected in the asset
        // list.
        chargeAdapter.notifyItemChanged(chargeItems.size() - 1);
    }

    /**
     * Shortens a count with 千 or 万 units: 5000 gives "5千", 1234 stays "1234", 20000 gives "2万",
     * and 12345 gives "1.2万". From 100000000 up it returns an empty string.
     */
    protected String formatCount(long count) {
        if (count >= 0 && count < 10000) {
            if (count % 1000 == 0) {
                return count / 1000 + "千";
            } else {
                return String.valueOf(count);
            }
        } else if (count < 100000000) {
            if (count % 10000 == 0) {
                return count / 10000 + "万";
            } else {
                // 精确到一位小数，四舍五入
                BigDecimal decimal = new BigDecimal((float) count / 10000);
                float result = decimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                return result + "万";
            }
        }
        return "";
    }

    /*
    创建内容
     */
    protected View createContentView() {
        return LayoutInflater.from(context).inflate(R.layout.room_recharge_half_pop, null);
    }

    /**
     * Holder for the custom-amount cell; it shows an empty placeholder until the item has both a
     * coin value and a price label.
     */
    static class RoomChargeCustomItemVH extends RecyclerView.ViewHolder {
        private final View contentView;
        private final TextView valueText;
        private final TextView rmbText;
        private final View selectedMark;
        private final View emptyView;

        public RoomChargeCustomItemVH(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.item_room_charge_custom, parent, false));
            // Each cell gets a third of getGlobalStatus() minus 58dp, matching the three-column
            // grid.
            itemView.getLayoutParams().width = (Util.getGlobalStatus() - Util.dpToPx2(58)) / 3;
            contentView = itemView.findViewById(R.id.content_layout);
            valueText = itemView.findViewById(R.id.value_text);
            rmbText = itemView.findViewById(R.id.rmb_text);
            selectedMark = itemView.findViewById(R.id.selected_mark);
            emptyView = itemView.findViewById(R.id.empty_view);
        }

        public void bind(ChargeItem item, View.OnClickListener listener) {
            if (item != null) {
                if (TextUtils.isEmpty(item.chargeValue) || TextUtils.isEmpty(item.chargeRmb)) {
                    emptyView.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                    rmbText.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                    rmbText.setVisibility(View.VISIBLE);

                    valueText.setText(item.chargeValue);
                    rmbText.setText(item.chargeRmb);
                    // Amounts below 1000 use 16sp text and larger ones 14sp, leaving room for
                    // longer numbers.
                    valueText.setTextSize(item.payment < 1000 ? 16 : 14);
                }
                // The item tag is what the adapter's click listener reads to learn which item was
                // tapped.
                itemView.setTag(item);
                itemView.setSelected(item.selected);

                if (item.selected) {
                    selectedMark.setVisibility(View.VISIBLE);
                } else {
                    selectedMark.setVisibility(View.GONE);
                }
                itemView.setOnClickListener(listener);
            }
        }
    }

    /**
     * Holder for a fixed package cell; unlike the custom cell it always shows its value and price,
     * even when they are empty.
     */
    static class RoomChargeExactItemVH extends RecyclerView.ViewHolder {
        private final TextView valueText;
        private final TextView rmbText;
        private final View selectedMark;

        public RoomChargeExactItemVH(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(R.layout.item_room_charge_exact, parent, false));
            itemView.getLayoutParams().width = (Util.getGlobalStatus() - Util.dpToPx2(58)) / 3;
            valueText = itemView.findViewById(R.id.value_text);
            rmbText = itemView.findViewById(R.id.rmb_text);
            selectedMark = itemView.findViewById(R.id.selected_mark);
        }

        public void bind(ChargeItem item, View.OnClickListener listener) {
            if (item != null) {
                valueText.setText(item.chargeValue);
                rmbText.setText(item.chargeRmb);
                valueText.setTextSize(item.payment < 1000 ? 16 : 14);
                itemView.setTag(item);
                itemView.setSelected(item.selected);

                if (item.selected) {
                    selectedMark.setVisibility(View.VISIBLE);
                } else {
                    selectedMark.setVisibility(View.GONE);
                }

                itemView.setOnClickListener(listener);
            }
        }
    }

    /**
     * The view type comes from each item's type field: 2 builds an exact cell and any other value
     * builds a custom cell.
     */
    class RoomChargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Context context;
        private final List<ChargeItem> items;
        private final int TYPE_CUSTOM = 1;
        private final int TYPE_EXACT = 2;

        public RoomChargeAdapter(Context context, List<ChargeItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Reads the type straight from the JSON-loaded item, so a type value other than the
            // two constants falls through to the custom layout.
            return items.get(position).type;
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
            if (viewType == TYPE_EXACT) {
                return new RoomChargeExactItemVH(context, parent);
            }
            return new RoomChargeCustomItemVH(context, parent);
        }

        private final View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeItem selectedItem = (ChargeItem) v.getTag();
                // Tapping an already selected exact item does nothing, but a selected custom item
                // still reopens the amount popup.
                if (selectedItem.selected && selectedItem.type == TYPE_EXACT) {
                    return;
                }

                for (ChargeItem item : items) {
                    // The selected flag is set by comparing each item with the tapped one through
                    // equals and cleared on every other item.
                    item.selected = item.equals(selectedItem);
                }

                notifyDataSetChanged();
                // Rechecks the pay button and the WeChat limit for the newly selected amount.
                refreshConfirmButton();

                if (selectedItem.type == TYPE_CUSTOM) {
                    // 自定义金额
                    showCustomAmountPop(selectedItem);
                }
            }
        };
    }

    @Keep
    static class ChargeItem {
        public String chargeValue;
        public String chargeRmb;
        public int payment;
        public boolean selected;
        public int type;

        /**
         * Equality covers every field, selected included, so two items compare differently once
         * their selection state or labels differ.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ChargeItem that = (ChargeItem) o;
            return payment == that.payment &&
                    selected == that.selected &&
                    type == that.type &&
                    Objects.equals(chargeValue, that.chargeValue) &&
                    Objects.equals(chargeRmb, that.chargeRmb);
        }

        @Override
        public int hashCode() {
            return Objects.hash(chargeValue, chargeRmb, payment, selected, type);
        }
    }
}
