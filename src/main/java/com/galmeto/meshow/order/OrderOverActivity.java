/*
 * Shows a balance and a waiting-settlement amount, and routes the withdraw button through
 * verification. checkWithdraw asks KKService for the verify status. Without a bound phone the user
 * goes to the password screen, with a status other than 2 to the personal application screen, and
 * otherwise to the withdraw screen with the balance. onActivityResult and onResume carry this flow
 * across activity returns through the pendingApply and pendingVerifyCheck flags. The withdraw,
 * apply and password screens are looked up by class name at run time.
 */
package com.galmeto.meshow.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.OrderOverQuestionPop;
import com.galmeto.meshow.room.sns.req.GetBalanceReq;
import com.galmeto.meshow.struct.OrderBalanceInfo;

public class OrderOverActivity extends BaseActivity {
    private TextView balanceView;
    private TextView waitSettleView;

    /**
     * Amounts in hundredths as returned by GetBalanceReq. balance is also passed to the withdraw
     * screen as "totalcash".
     */
    private long balance;
    private long waitSettleBalance;

    private Button verifyButton;
    private OrderOverQuestionPop questionPop;
    private View questionAnchor;
    /**
     * Set when the apply screen is opened. The next onResume then re-reads the verify status and
     * opens the withdraw screen if it is 2.
     */
    private boolean pendingVerifyCheck;
    /**
     * Set when the password screen returns OK while verifyStatus is not 2. The next onResume then
     * opens the apply screen.
     */
    private boolean pendingApply;

    /**
     * Stays -1 until a status arrives. A null status in a callback keeps the last known value.
     */
    private int verifyStatus = -1;

    private void initViews() {
        ((ImageView) findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderOverActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.title_text)).setText(getString(R.string.order_over_title));
        balanceView = findViewById(R.id.balance_text);
        verifyButton = findViewById(R.id.withdraw_button);
        verifyButton.setOnClickListener(v -> onVerifyClick(v));
        waitSettleView = findViewById(R.id.wait_settle_text);
        questionAnchor = findViewById(R.id.question_view);
        questionAnchor.setOnClickListener(v -> onQuestionClick(v));
        findViewById(R.id.pay_list_view).setOnClickListener(v -> onPayListClick(v));
    }

    private void refreshBalanceView() {
        // Each amount is divided by 100 before formatting, so 12345 is passed to
        // Util.formatDecimal as 123.45.
        balanceView.setText(Util.formatDecimal(balance / 100.0));
        waitSettleView.setText(Util.formatDecimal(waitSettleBalance / 100.0));
    }

    private void onVerifyClick(View view) {
        checkWithdraw();
    }

    private void onQuestionClick(View v) {
        showQuestionPop();
    }

    private void showVerifyDialog(int verifyStatus) {
        // The message depends on whether status is 2, and the same status reaches the password
        // screen as its "submit" flag.
        KKDialog dialog = new KKDialog.Builder(OrderOverActivity.this)
                .setMessage(getString(verifyStatus != 2 ? R.string.withdraw_phone_tip : R.string.withdraw_phone_verified_tip))
                .setPositiveButton(getString(R.string.dialog_go), dialog1 -> gotoForgotPassword(verifyStatus, dialog1))
                .create2();
        dialog.show();
    }

    private void onPayListClick(View view) {
        startActivity(new Intent(this, OrderPayListActivity.class));
    }

    private void onWithdrawVerifyStatus(Integer status, String s1, String s2, String s3) {
        if (null != status) {
            verifyStatus = status;
        }
        // Phone binding is checked before the status, so an unbound user goes to the password
        // dialog even when verifyStatus is 2.
        if (!Util.hasBoundPhone()) {
            showVerifyDialog(verifyStatus);
            return;
        }
        if (verifyStatus != 2) {
            showNotVerifiedDialog();
        } else {
            startWithdrawActivity();
        }
    }

    private void showNotVerifiedDialog() {
        KKDialog dialog = new KKDialog.Builder(OrderOverActivity.this)
                .setMessage(R.string.withdraw_verify_tip)
                .setPositiveButton(R.string.dialog_go, dialog1 -> onApplyClick(dialog1))
                .create2();
        dialog.show();
    }

    private void onApplyClick(KKDialog dialog) {
        gotoApplyPersonal();
    }

    private void onVerifyStatus(Integer status, String s1, String s2, String s3) {
        if (null != status) {
            verifyStatus = status;
        }
        if (verifyStatus == 2) {
            startWithdrawActivity();
        }
    }

    public void checkWithdraw() {
        KKService kkService = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
        // Without the service, the button does nothing.
        if (null == kkService) return;
        kkService.reqUserVerifyStatus(this, (status, s1, s2, s3) -> {
            OrderOverActivity.this.onWithdrawVerifyStatus(status, s1, s2, s3);
        });
    }

    private void checkVerifyStatus() {
        KKService kkService = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
        if (null == kkService) return;
        kkService.reqUserVerifyStatus(this, (status, s1, s2, s3) -> {
            OrderOverActivity.this.onVerifyStatus(status, s1, s2, s3);
        });
    }

    /**
     * Uses request code 1, and an OK result reloads the balance. If the class is missing, only a
     * stack trace is printed.
     */
    private void startWithdrawActivity() {
        try {
            Intent intent = new Intent(this, Class.forName("com.galmeto.meshow.payee.cash.OrderWithdrawCashActivity"));
            intent.putExtra("totalcash", balance);
            startActivityForResult(intent, 1);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void gotoApplyPersonal() {
        try {
            Intent intent = new Intent(this, Class.forName("com.galmeto.meshow.zmcert.ApplyPersonalActivity"));
            intent.putExtra("Type", 1);
            startActivity(intent);
            // Set only after startActivity succeeds, so the status is checked again when the user
            // returns.
            pendingVerifyCheck = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void gotoForgotPassword(int status, KKDialog dialog) {
        try {
            Class ForgotPasswordClass = Class.forName("com.galmeto.meshow.retrievepw.ForgotPassWordActivity");
            Intent ForgotPasswordIntent = new Intent(this, ForgotPasswordClass);
            ForgotPasswordIntent.putExtra("phoneSmsType", 40000025);
            ForgotPasswordIntent.putExtra("submit", status == 2);
            // Uses request code 5, which onActivityResult handles.
            startActivityForResult(ForgotPasswordIntent, 5);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            // Only this launcher shows a toast when its class is missing.
            Util.showToastOnUiThread("ForgotPassWordActivity not found");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                loadBalance();
            } else if (requestCode == 5) {
                if (verifyStatus == 2) {
                    startWithdrawActivity();
                } else {
                    // The apply screen is then opened from onResume, which runs after this result.
                    pendingApply = true;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_over);
        initViews();
        loadBalance();
    }

    private void loadBalance() {
        GetBalanceReq req = new GetBalanceReq(this, new IHttpCallback<ObjectValueParser<OrderBalanceInfo>>() {

            @Override
            public void onResult(ObjectValueParser<OrderBalanceInfo> objectValueParser) throws Exception {
                if (objectValueParser.isSuccess()) {
                    OrderBalanceInfo getBalanceRespBean = objectValueParser.getValue();
                    if (getBalanceRespBean != null) {
                        balance = getBalanceRespBean.balance;
                        waitSettleBalance = getBalanceRespBean.waitSettleBalance;
                        refreshBalanceView();
                    }
                }
            }

        });
        HttpTaskManager.getInstance().submit(req);
    }

    private void showQuestionPop() {
        // The pop is created once and reused, and it is not shown again while already showing. The
        // -25 and 22 dp offsets are converted to pixels.
        if (null == questionPop) {
            questionPop = new OrderOverQuestionPop(this, null);
        }
        if (!questionPop.isShowing()) {
            questionPop.showBelowView(questionAnchor, Util.dpToPx2(-25), Util.dpToPx2(22));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses the pop when the window detaches so it is not left showing.
        if (questionPop != null && questionPop.isShowing()) {
            questionPop.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pendingApply is handled first. gotoApplyPersonal then sets pendingVerifyCheck, so the
        // status check runs on the following resume, after the user returns from the apply screen.
        if (pendingApply) {
            pendingApply = false;
            gotoApplyPersonal();
        } else if (pendingVerifyCheck) {
            pendingVerifyCheck = false;
            checkVerifyStatus();
        }
    }
}
