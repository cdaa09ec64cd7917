/*
 * Runs mobile-card payments. MobileCardPayUiControl collects the inputs and calls
 * uiCallBack.onStartFillMoney, which keeps the extras and calls startFillMoney. That shows a
 * non-cancelable progress dialog, builds a local order id and submits a FillMoneyReq. The reply
 * reaches onFillMoneyResponse with the same order id, which closes the dialog and then does one of
 * three things: shows the login-invalid dialog, records the new balance and finishes with
 * RESULT_OK, or toasts a code-specific error and calls openPayFail. Each way out of the screen
 * logs its own page event.
 */
package com.galmeto.fillmoney;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galmeto.fillmoney.newpay.CommonPayActivity;
import com.galmeto.fillmoney.newpay.MobileCardPayUiControl;
import com.galmeto.fillmoney.newpay.callback.IMobileCardUiCallBack;
import com.galmeto.http.req.FillMoneyReq;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.FillMoneyInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.kkfillmoney.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class MobileCardPayActivity extends CommonPayActivity {
    private final String TAG = "MobileCardPayActivity";

    private MobileCardPayUiControl uiControl;

    private IMobileCardUiCallBack uiCallBack = new IMobileCardUiCallBack() {
        @Override
        public void onClose() {
            finish();
        }

        @Override
        public void onStartFillMoney(int money, int platForm, int cardType, String cardNumber, String cardPwd, Bundle extras) {
            // Stores the callback's extras in the inherited field before the request is started.
            MobileCardPayActivity.this.extras = extras;
            startFillMoney(money, platForm, cardType, cardNumber, cardPwd);
        }

        @Override
        public void onCancel() {

        }
    };

    private CustomProgressDialog progressDialog;

    /**
     * 触发充值请求
     */
    private void startFillMoney(int money, int platForm, int platFormType, String orderNumber, String card) {
        Log.logError(TAG, "fillMoney start");
        showProgressDialog(R.string.kk_pay_charging);
        String cpOrderId = generateOrderId();
        FillMoneyReq req = new FillMoneyReq(money, platForm, orderNumber, card, platFormType, roomId, 0, "", cpOrderId,
                (parser) -> onFillMoneyResponse(cpOrderId, parser)) {
            @Override
            public long[] getSilentCodes() {
                // Lists 0 and the three failure codes that onFillMoneyResponse answers with its
                // own toasts.
                return new long[] {0, -91, 5040150, 5040151};
            }
        };
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * 处理充值结果
     */
    private void onFillMoneyResponse(String orderId, ObjectValueParser<FillMoneyInfo> r) throws Exception{
        Log.logError(TAG, "fillMoney resp");
        dismissProgressDialog();

        final long resultCode = r.getResultCode();
        // These two codes show the login-invalid dialog, which is skipped while the activity is
        // finishing, and return without calling openPayFail.
        if (resultCode == 30001005L || resultCode == 30001007L) {
            Activity activity = MobileCardPayActivity.this;
            if (!activity.isFinishing()) {
                Util.showLoginInvalidDialog(activity.getString(R.string.login_invalid_title),
                        activity.getString(R.string.login_invalid_message), false);
            }
            return;
        }
        if (resultCode == 0) {
            // The stored balance and the 10005030 message, which carries the money as a string and
            // the room id, are updated only when a value with money above 0 came back.
            if (r.getValue() != null && r.getValue().money > 0) {
                CommonSetting.getInstance().setMoney(r.getValue().money);
                HttpMessageDump.getInstance().sendNow(10005030,
                        new Serializable[] {r.getValue().money + "", roomId});
            }


            Util.showToastById(R.string.fill_money_success);
            MeshowUtilActionEvent.insertRechargeOrderRemark(null,
                    CommonSetting.getInstance().getRechargePage(),
                    "90", orderId);
            openPaySuccess();
            setResult(RESULT_OK);
            finish();
            MeshowUtilActionEvent.insertNormalPage(this, "114", "11409");
        } else {
            // Codes not matched below, such as 30003021, get no toast but still reach openPayFail.
            Log.logError(TAG, "fillMoney failed->" + resultCode);
            if (resultCode == -91) {
                Util.showToastOnUiThread(getString(R.string.fill_money_error_91));
            } else if (resultCode == 5040150) {
                // The max-amount message needs the returned value; without it, this code shows no
                // toast.
                if (r.getValue() != null) {
                    Util.showToastOnMain(getString(R.string.fill_money_max_amount, r.getValue().maxAmount + ""));
                }
            } else if (resultCode == 5040151) {
                Util.showToastOnMain(getString(R.string.fill_money_error_5040151));
            } else if (resultCode == 30003019) {
                Util.showToastById(R.string.fill_money_error_30003019);
            } else if (resultCode == 30003020) {
                Util.showToastById(R.string.fill_money_error_30003020);
            }

            openPayFail();
        }
    }

    private void showProgressDialog(int stringResId) {
        // A new dialog replaces the field on each call. It cannot be cancelled by back or an
        // outside touch, so it stays until the response dismisses it.
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage(getResources().getString(stringResId));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 生成订单号,格式为"[日期]-191180-[时间戳/10]"
     */
    @SuppressLint("SimpleDateFormat")
    private static String generateOrderId() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        long now = System.currentTimeMillis();
        // The date part uses the default time zone. The suffix is the millisecond clock with its
        // last digit dropped, so 1234567890123 gives 123456789012, and calls within the same 10 ms
        // share an id.
        return format.format(now) + "-191180-" + (now / 10);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            // Clearing the field makes a second call do nothing.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MeshowUtilActionEvent.insertNormalPage(this, "114", "97");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_card_pay);

        uiControl = new MobileCardPayUiControl(this, findViewById(R.id.mobile_card_root), uiCallBack);

        ((TextView) findViewById(R.id.title_text)).setText(R.string.mobile_card_pay_title);
        findViewById(R.id.back_button).setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View v){
        finish();
        MeshowUtilActionEvent.insertNormalPage(this, "114", "98");
    }

    @Override
    protected void onResume() {
        super.onResume();

        MeshowUtilActionEvent.insertNormalPage(this, "114", "99");
    }
}
