/*
 * Lets the user pay a pending order with one of two payment methods and then confirms the result
 * with the server. onCreate reads the order number, the amount in hundredths and the gift flag
 * from the intent. The pay button sends PayOrderReq, and onPayResponse either opens
 * OrderPayResultActivity when the order is already paid or starts the chosen payment screen with
 * request code 600. onActivityResult hands that screen's result to onPayResult, which sends
 * CheckOrderStateReq with the returned order id. onCheckOrderResponse then opens the result page
 * on success, or offers one retry before a final failure dialog. One progress dialog is shown
 * while the payment screen opens and while the order is checked.
 */
package com.galmeto.meshow.order;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.OtherAppInstallChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.CheckOrderStateReq;
import com.galmeto.meshow.room.sns.req.PayOrderReq;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class OrderPayActivity extends BaseActivity {
    private static final String TAG = "OrderPayActivity";

    // 选择支付方式界面----支付宝
    private View alipayOption;
    // 支付宝选项checkbox
    private CheckBox alipayCheckBox;
    // 选择支付方式界面----微信
    private View wechatOption;
    // 微信支付选项checkbox
    private CheckBox wechatCheckBox;

    // 支付
    private TextView payButton;

    /**
     * selectPayType accepts only 1 and 2. The value picks which payment screen onPayResponse
     * launches and is also saved as the preferred method.
     */
    private int payType = 1;// 支付方式：1 支付宝，2 微信

    // 支付的金额
    private TextView amountText;
    /**
     * Order amount in hundredths of the currency unit, read from the intent with a default of 0
     * and passed unchanged to the payment screen as money.
     */
    private long orderMoney;

    // 取消支付确认框、查询失败提示框
    private Dialog confirmDialog, failDialog;

    // 支付中等待对话框
    private CustomProgressDialog progressDialog;

    /**
     * Set from the order_id extra that the payment screen returns; onRetryConfirm reuses it so a
     * retry checks the same order.
     */
    private String orderId;// 充值界面返回的订单号

    /**
     * When this is empty, the pay button is disabled, and payOrder and both launch methods return
     * without doing anything.
     */
    private String orderNumber;// 待支付的订单号

    // 查询订单重试次数
    private int retryCount;

    // 是否从礼物页面过来
    private boolean fromGift;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderNumber = getIntent().getStringExtra("orderNumber");
        orderMoney = getIntent().getLongExtra("orderMoney", 0);
        fromGift = getIntent().getBooleanExtra("fromGift", false);
        Log.i(TAG, "onCreate orderNo = " + orderNumber + " orderMoney = " + orderMoney);


        // initViews must run before refreshAmountView, because refreshAmountView writes to
        // amountText and payButton, which initViews looks up.
        setContentView(R.layout.activity_order_pay);
        initViews();
        refreshAmountView();

    }

    /**
     * 初始化界面
     */
    private void initViews() {
        findViewById(R.id.title_back).setOnClickListener(this::onBackClick);
        // 标题
        ((TextView) findViewById(R.id.title_text)).setText(Util.getResString(R.string.order_pay_title));

        // 支付宝
        alipayOption = findViewById(R.id.alipay_option);
        alipayOption.setOnClickListener(this::onAlipayClick);
        alipayCheckBox = findViewById(R.id.alipay_check);
        // The checkboxes only show state. Taps go to the surrounding rows, so selectPayType keeps
        // the two boxes in step.
        alipayCheckBox.setClickable(false);
        // 微信
        wechatOption = findViewById(R.id.wechat_option);
        wechatOption.setOnClickListener(this::onWechatClick);
        wechatCheckBox = findViewById(R.id.wechat_check);
        wechatCheckBox.setClickable(false);
        // 金额
        amountText = (TextView) findViewById(R.id.pay_amount);

        // 支付
        payButton = (TextView) findViewById(R.id.pay_button);
        payButton.setOnClickListener(v -> payOrder());


        // The dialog is not cancelable by back press or outside touch, so it stays up until
        // dismissProgress closes it.
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        // 选中上次使用的支付方式
        selectPayType(MeshowSetting.getInstance().getSavedOrderPayType());

    }

    /**
     * 刷新支付金额和支付按钮状态
     */
    private void refreshAmountView() {
        // Converts hundredths to units with two decimals and a fixed locale, so the separator is
        // always a dot; for example 1999 becomes 19.99.
        amountText.setText(String.format(Locale.US, "%.2f", orderMoney / 100.0));
        payButton.setEnabled(!TextUtils.isEmpty(orderNumber));
    }

    /**
     * 界面左上角的退出按钮事件
     */
    private void onBackClick(View v) {
        showCancelDialog();
    }

    /**
     * 支付宝选项点击事件
     */
    private void onAlipayClick(View v) {
        selectPayType(1);
    }

    /**
     * 微信选项点击事件
     */
    private void onWechatClick(View v) {
        selectPayType(2);
    }


    /**
     * 选中支付方式
     *
     * @param type 支付方式
     */
    private void selectPayType(int type) {
        // Other values, such as an unset saved preference, are ignored. payType then keeps its
        // previous value (1 by default) and the checkboxes are left as they were.
        if (type != 1 && type != 2)
            return;

        this.payType = type;
        // Saving here makes initViews preselect the same method the next time this screen opens.
        MeshowSetting.getInstance().setSavedOrderPayType(type);

        if (this.payType == 1) {// 支付宝
            alipayCheckBox.setChecked(true);
            wechatCheckBox.setChecked(false);
        } else if (this.payType == 2) {// 微信支付
            alipayCheckBox.setChecked(false);
            wechatCheckBox.setChecked(true);
        }


        alipayCheckBox.invalidate();
        wechatCheckBox.invalidate();
    }

    /**
     * 显示取消支付对话框
     */
    private void showCancelDialog() {
        // The dialog is built once and reused; the isShowing check keeps repeated back presses
        // from showing it twice.
        if (confirmDialog == null) {
            confirmDialog = new KKDialog.Builder(this).setTitle(R.string.order_pay_cancel_title)
                    .setMessage(R.string.order_pay_cancel_message)
                    .setPositiveButton(R.string.order_pay_leave,
                            dialog -> closePage(dialog))
                    .setNeutralButton(R.string.order_pay_continue).create2();
        }
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    /**
     * 关闭页面的处理
     */
    private void closePage(KKDialog dialog) {
        // When the screen was opened from the gift page, leaving still reports RESULT_OK to the
        // caller.
        if (fromGift) {
            setResult(RESULT_OK);
        }

        finish();
    }

    @Override
    public void onBackPressed() {
        // A back press never closes the screen directly; the user must confirm leaving in the
        // dialog.
        showCancelDialog();
    }

    /**
     * 请求支付订单，根据返回的订单状态继续处理
     */
    private void payOrder() {

        if (!Util.isNetworkAvailable()) {// 网络不可用
            Util.showToast(Util.getResString(R.string.network_unavailable));
            return;
        }

        if (CommonSetting.getInstance().isVisitor()) {// 游客不能操作
            Util.showToast(Util.getResString(R.string.visitor_not_allowed));
            return;
        }

        if (TextUtils.isEmpty(orderNumber)) {
            return;
        }

        // The server's reply decides what happens next, and onPayResponse receives it.
        final PayOrderReq req = new PayOrderReq(this, orderNumber, this::onPayResponse);

        HttpTaskManager.getInstance().startTask(req);
    }

    /**
     * 支付订单返回
     */
    private void onPayResponse(SingleValueParser<Integer> ret) throws Exception {
        // A failed request ends here silently, with no toast or dialog.
        if (!ret.isSuccess()) {
            return;
        }
        // 订单状态：1 待支付，2 已支付
        int orderStatus = ret.getValue();

        // Status 2 means the order is already paid, so no payment screen is opened and the result
        // page is shown directly.
        if (orderStatus == 2) { //已支付
            Util.showToast(Util.getResString(R.string.order_pay_success));
            Intent orderDetailIntent = new Intent(this, OrderPayResultActivity.class);
            orderDetailIntent.putExtra("orderNumber", orderNumber);
            startActivity(orderDetailIntent);
            setResult(RESULT_OK);
            finish();
            return;
        }
        // Status 1 starts the payment screen for the selected method; any other status value does
        // nothing.
        if (orderStatus == 1) { //待支付
            if (payType == 1) {// 支付宝
                launchAlipayPay();
            } else if (payType == 2) {// 微信支付
                launchWeChatPay();
            }
            // With the gift flag, RESULT_OK is set as soon as the payment screen starts, before
            // the payment outcome is known.
            if (fromGift) {
                setResult(RESULT_OK);
            }
        }
    }

    /**
     * 调用微信支付
     */
    public void launchWeChatPay() {
        Log.i(TAG, "onWeChat orderNo = " + orderNumber);

        if (TextUtils.isEmpty(orderNumber)) {
            return;
        }

        // If the check reports no client, the method returns without showing the progress dialog
        // or any message.
        if (isWeChatInstalled()) {// 如果已经安装客户端
            try {
                progressDialog.setMessage(getString(R.string.order_pay_loading));
                progressDialog.show();
                // The payment screen is loaded by class name. If that class is absent, the catch
                // below closes the progress dialog and nothing else happens.
                Intent it = new Intent(this, Class.forName("com.galmeto.meshow.wxapi.WXPayEntryActivity"));
                //金额
                it.putExtra("money", orderMoney);
                //支付类型
                it.putExtra("pay_type", 2);
                //订单号
                it.putExtra("good_id", orderNumber);
                // Both payment screens use request code 600, which onActivityResult routes to
                // onPayResult.
                startActivityForResult(it, 600);
            } catch (ClassNotFoundException e) {
                dismissProgress();
            }
        }
    }

    /**
     * 微信是否已安装
     */
    private boolean isWeChatInstalled() {

        // registerWeChat reports presence through a callback, and the flag is read right after the
        // call returns. The method therefore yields true only if the callback ran before then.
        final AtomicBoolean wxAppExists = new AtomicBoolean(false);
        OtherAppInstallChecker.INSTANCE.registerWeChat(this, api -> {
            // has wechat
            wxAppExists.set(true);
        });
        return wxAppExists.get();
    }

    /**
     * 调用支付宝
     */
    public void launchAlipayPay() {
        Log.i(TAG, "onAlipayClick orderNo = " + orderNumber);

        if (TextUtils.isEmpty(orderNumber)) {
            return;
        }


        progressDialog.setMessage(getString(R.string.order_pay_loading));
        progressDialog.show();

        try {
            // As with the other payment screen, a missing class only closes the progress dialog.
            Intent it = new Intent(this, Class.forName("com.galmeto.fillmoney.AlipayActivity"));
            //金额
            it.putExtra("money", orderMoney);
            //支付类型
            it.putExtra("pay_type", 2);
            //订单号
            it.putExtra("good_id", orderNumber);
            startActivityForResult(it, 600);
        } catch (ClassNotFoundException e) {
            dismissProgress();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult requestCode = resultCode" + requestCode + " resultCode = " + resultCode);

        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 600 is handled here; any other code is passed to the superclass and
        // nothing more.
        switch (requestCode) {
            case 600/*充值界面*/:
                onPayResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    protected void onPayResult(int resultCode, Intent data) {

        // On RESULT_OK the progress dialog is reused with a checking message while the order state
        // is queried.
        if (resultCode == RESULT_OK) {
            if (progressDialog != null) {
                progressDialog.setMessage(getString(R.string.order_checking));
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            // Without an order_id in the result there is nothing to check, so the dialog is simply
            // closed.
            orderId = data.getStringExtra("order_id");
            if (!TextUtils.isEmpty(orderId)) {
                checkOrderState(orderId);
            } else {
                dismissProgress();
            }
        } else if (resultCode == RESULT_CANCELED) {// 用户取消了充值
            dismissProgress();
            Util.showToast(Util.getResString(R.string.order_pay_canceled));
        } else { // 充值失败
            dismissProgress();
            // The failure dialog is built fresh each time, cannot be cancelled and offers only a
            // confirm button.
            new KKDialog.Builder(this).setTitle(R.string.pay_fail_title)
                    .setMessage(R.string.pay_fail_message)
                    .setPositiveButton(R.string.dialog_ok)
                    .setCancelable(false)
                    .setHideNeutralButton()
                    .create2()
                    .show();
        }
    }

    public void dismissProgress() {
        // Does nothing when the dialog is null or not showing, so every branch can call it without
        // checking first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * 查询订单状态
     */
    public void checkOrderState(final String order) {
        // Each query counts toward retryCount, which showPayFailDialog compares with 2. The first
        // failed check leaves it at 1 and offers a retry; a failed retry brings it to 2 and shows
        // the final failure dialog.
        ++retryCount;
        final CheckOrderStateReq req = new CheckOrderStateReq(this, order, this::onCheckOrderResponse);
        HttpTaskManager.getInstance().startTask(req);
    }

    /**
     * 处理订单状态返回
     */
    private void onCheckOrderResponse(RcParser ret) throws Exception {
        // The progress dialog closes before either branch, so it is gone by the time the result
        // page or a failure dialog appears.
        dismissProgress();
        if (ret.isSuccess()) {
            // Reports the successful payment as an action event carrying the amount and the order
            // number.
            MeshowUtilActionEvent.postParamList("711", "71101", String.valueOf(orderMoney),
                    orderNumber, "1");
            // Reset so that a later check on this screen starts counting from zero again.
            retryCount = 0;
            Util.showToast(Util.getResString(R.string.order_pay_success));
            Intent orderDetailIntent = new Intent(this, OrderPayResultActivity.class);
            orderDetailIntent.putExtra("orderNumber", orderNumber);
            startActivity(orderDetailIntent);
            setResult(RESULT_OK);
            finish();
        } else {
            //false或者没有返回
            showPayFailDialog();
        }
    }

    /**
     * 查询两次都失败时提示支付失败，并提供联系客服方式；否则提示重试
     */
    private void showPayFailDialog() {
        if (retryCount >= 2) {
            failDialog = new KKDialog.Builder(this).setTitle(R.string.order_check_fail_title).setMessage(R.string.order_check_fail_message)
                    .setPositiveButton(R.string.dialog_ok)
                    .setHideNeutralButton()
                    .setCancelable(false)
                    .create2();
        } else {
            failDialog = new KKDialog.Builder(this).setMessage(R.string.order_check_retry_message)
                    .setPositiveButton(R.string.order_check_retry,
                            this::onRetryConfirm)
                    .setNeutralButton(R.string.order_check_cancel).create2();
        }

        // A new dialog replaces failDialog on every failure instead of reusing the previous one.
        failDialog.show();
    }

    private void onRetryConfirm(KKDialog dialog) {
        // Uses the order id stored by onPayResult, not orderNumber, so the retry queries the same
        // order as the first check.
        if (!TextUtils.isEmpty(orderId)) {
            checkOrderState(orderId);
        } else {
            dismissProgress();
        }
    }
}
