/*
 * Screen where an actor sees the withdrawable amount and verification status and starts a
 * withdrawal. Every onResume sends three independent requests, for cash info, verification info
 * and bound accounts, and their results land in the withdrawInfo, verifyInfo and bindInfoList
 * fields in whatever order they arrive. The click handlers read those fields. A withdrawal passes
 * through gates in a fixed order: verification status, then a bound account, then an optional
 * service-company agreement dialog. Only after these does it open the cash screen.
 */
package com.galmeto.meshow.payee;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.kkannotation.Bind;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.EHBaseActivity;
import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetActorCashInfoReq;
import com.galmeto.meshow.http.GetBindInfoReq;
import com.galmeto.meshow.http.GetVerifyInfoReq;
import com.galmeto.meshow.http.SignServiceCompanyReq;
import com.galmeto.meshow.payee.bindBankCard.BindCashAccountActivity;
import com.galmeto.meshow.payee.cash.EHCashActivity;
import com.galmeto.meshow.payee.verifyIdCard.VerifyIdCardResultActivity;
import com.galmeto.meshow.struct.ActorWithdrawInfo;
import com.galmeto.meshow.struct.BindInfoListBean;
import com.galmeto.meshow.struct.UserVerifyInfo;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

@Route(path = "/actorCashActivity", desc = "主播提现页")
public class EHActorCashActivity extends EHBaseActivity {
    @Bind(R.id.back_btn)
    ImageView backButton;
    @Bind(R.id.title_tv)
    TextView titleText;
    @Bind(R.id.withdraw_amount_text)
    TextView withdrawAmountText;
    @Bind(R.id.submit_btn)
    Button submitButton;
    @Bind(R.id.bind_account_layout)
    LinearLayout bindAccountLayout;
    @Bind(R.id.verify_id_layout)
    LinearLayout verifyIdLayout;
    @Bind(R.id.reviewing_text)
    TextView reviewingText;
    @Bind(R.id.unverified_text)
    TextView unverifiedText;
    @Bind(R.id.withdraw_record_layout)
    LinearLayout withdrawRecordLayout;
    @Bind(R.id.income_record_layout)
    LinearLayout incomeRecordLayout;
    @Bind(R.id.settlement_record_layout)
    LinearLayout settlementRecordLayout;
    /**
     * Null until the bind-info request succeeds; goWithdraw treats null the same as an empty list
     * and routes to account binding.
     */
    private List<BindInfoListBean.ListBean> bindInfoList;
    /**
     * Null until verification info arrives; while it is null, withdraw and bind clicks do nothing,
     * and the verify click shows a toast.
     */
    private UserVerifyInfo verifyInfo;
    /**
     * Null until cash info arrives; goWithdraw stops silently at this gate while it is null.
     */
    private ActorWithdrawInfo withdrawInfo;

    private void onBackClick(View view) {
        finish();
    }

    private void onSubmitClick(View view) {
        goWithdraw();
    }


    private void onBindAccountClick(View view) {
        openBindAccount();
    }

    private void onVerifyIdClick(View view) {
        openVerifyIdCard();
    }

    /**
     * The withdrawal, income and settlement record rows all open the same route and differ only in
     * the type query value.
     */
    private void openWithdrawRecord(View view) {
        UIRouter.getInstance().openUri(this, "KKComp://app/IncomeRecord?type=2", null);
    }

    private void openIncomeRecord(View view) {
        UIRouter.getInstance().openUri(this, "KKComp://app/IncomeRecord?type=1", null);
    }

    private void openSettlementRecord(View view) {
        UIRouter.getInstance().openUri(this, "KKComp://app/IncomeRecord?type=3", null);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Listeners are attached here rather than in initData, and they dereference the bound view
        // fields, so binding has to be done before this point.
        bindListeners();
    }

    @Override
    protected void initData() {
        super.initData();
        titleText.setText(2131755493);
        // Only the amount label uses the bundled condensed font loaded from assets.
        withdrawAmountText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/DIN-Condensed-Bold-2.ttf"));
    }

    private void bindListeners() {
        backButton.setOnClickListener(view -> onBackClick(view));
        submitButton.setOnClickListener(view -> onSubmitClick(view));
        bindAccountLayout.setOnClickListener(view -> onBindAccountClick(view));
        verifyIdLayout.setOnClickListener(view -> onVerifyIdClick(view));
        withdrawRecordLayout.setOnClickListener(view -> openWithdrawRecord(view));
        incomeRecordLayout.setOnClickListener(view -> openIncomeRecord(view));
        settlementRecordLayout.setOnClickListener(view -> openSettlementRecord(view));
    }

    /**
     * 请求主播提现信息
     */
    public void loadActorCashInfo() {
        // The parser callback is posted to the UI thread because onWithdrawInfoParsed writes to a
        // TextView.
        HttpTaskManager.getInstance().addTask(new GetActorCashInfoReq(this, parser -> runOnUiThread(() -> onWithdrawInfoParsed(parser))));
    }

    /**
     * 获取用户认证信息
     */
    public void loadVerifyInfo() {
        HttpTaskManager.getInstance().addTask(new GetVerifyInfoReq(this, 1, parser -> runOnUiThread(() -> onVerifyInfoParsed(parser))));
    }

    private void onWithdrawInfoParsed(EHParser parser) {
        if (parser.isSuccess()) {
            ActorWithdrawInfo info = (ActorWithdrawInfo) parser.getData();
            // A successful response with no data keeps the previous withdrawInfo and the previous
            // amount text.
            if (info == null) {
                return;
            }
            this.withdrawInfo = info;
            double withdrawAmount = info.withdrawAmount;
            // Zero or negative amounts show a bare "0" instead of "0.00"; 12.5 goes through
            // formatAmount and shows "12.50".
            if (withdrawAmount > 0) {
                withdrawAmountText.setText(formatAmount(withdrawAmount));
            } else {
                withdrawAmountText.setText("0");
            }
        }
    }

    /**
     * Formats with grouping and exactly two decimals, truncating toward negative infinity with
     * FLOOR: 1234.567 becomes "1,234.56", 5 becomes "5.00" and -1.234 becomes "-1.24". The
     * separators follow the default locale's symbols.
     */
    public static String formatAmount(Double amount) {
        DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        return decimalFormat.format(amount);
    }


    private void loadBindInfo() {
        HttpTaskManager.getInstance().addTask(new GetBindInfoReq(this, parser -> onBindInfoParsed(parser)));
    }

    private void onBindInfoParsed(EHParser parser) throws Exception {
        if (parser.isSuccess()) {
            BindInfoListBean listBean = (BindInfoListBean) parser.getData();
            // Only a successful response replaces the list; a failed one keeps the list from the
            // previous resume.
            bindInfoList = listBean.list;
        }
    }

    private void onVerifyInfoParsed(EHParser parser) {
        if (parser.isSuccess()) {
            showVerifyStatus((UserVerifyInfo) parser.getData());
        }
    }

    /**
     * Null info leaves both labels and verifyInfo as they were. Both labels are hidden first so a
     * previous status can't linger. idPicStatus -1 and 2 show the unverified label, 1 and 3 show
     * the reviewing label, and any other value leaves both hidden.
     */
    public void showVerifyStatus(UserVerifyInfo userVerifyInfo) {
        if (userVerifyInfo == null) {
            return;
        }
        verifyInfo = userVerifyInfo;
        reviewingText.setVisibility(View.GONE);
        unverifiedText.setVisibility(View.GONE);
        switch (userVerifyInfo.idPicStatus) {
            case -1:
                unverifiedText.setVisibility(View.VISIBLE);
                unverifiedText.setText(getString(2131760608));
                break;
            case 2:
                unverifiedText.setVisibility(View.VISIBLE);
                unverifiedText.setText(getString(2131760675));
                break;
            case 1:
                reviewingText.setVisibility(View.VISIBLE);
                reviewingText.setText(getString(2131760674));
                break;
            case 3:
                reviewingText.setVisibility(View.VISIBLE);
                reviewingText.setText(getString(2131760673));
                break;
        }
    }

    private void openBindAccount() {
        if (verifyInfo == null) {
            return;
        }
        // Only status 2 opens the binding screen; every other status goes to the verification
        // result screen instead.
        if (verifyInfo.idPicStatus != 2) {
            openVerifyIdCard();
        } else {
            Intent intent = new Intent(this, BindCashAccountActivity.class);
            Bundle args = new Bundle();
            // The verification info is passed as a Serializable extra keyed by the class's simple
            // name.
            args.putSerializable(UserVerifyInfo.class.getSimpleName(), verifyInfo);
            intent.putExtras(args);
            startActivity(intent);
        }
    }

    private void openVerifyIdCard() {
        if (verifyInfo == null) {
            showNoVerifyInfoToast();
            return;
        }
        Intent intent = new Intent(EHActorCashActivity.this, VerifyIdCardResultActivity.class);
        // The status is always sent; the fail reason and cert name are added only when non-empty,
        // so the receiving screen sees them as absent rather than empty.
        intent.putExtra("status", verifyInfo.idPicStatus);
        if (!TextUtils.isEmpty(verifyInfo.verifyFailReason)) {
            intent.putExtra("failReason", verifyInfo.verifyFailReason);
        }
        if (!TextUtils.isEmpty(verifyInfo.certName)) {
            intent.putExtra("certName", verifyInfo.certName);
        }
        startActivity(intent);
    }

    private void showNoVerifyInfoToast() {
        Util.showToast(this, getString(2131758830));
    }

    /**
     * Gates run in order and stop at the first failure. No verifyInfo does nothing, a status other
     * than 2 opens verification, no bound account opens binding, and no withdrawInfo does nothing.
     * Only after all of these does it show the agreement dialog or the cash screen.
     */
    private void goWithdraw() {
        if (verifyInfo == null) {
            return;
        }
        if (verifyInfo.idPicStatus != 2) {
            openVerifyIdCard();
            return;
        }
        if (bindInfoList == null || bindInfoList.size() == 0) {
            openBindAccount();
            return;
        }
        if (withdrawInfo == null) {
            return;
        }
        // The agreement dialog appears only when signServiceCompany is 0 and both the protocol
        // text and the link label are non-empty; every other case opens the cash screen directly.
        if (withdrawInfo.signServiceCompany == 0 && !TextUtils.isEmpty(withdrawInfo.protocolContent) && !TextUtils.isEmpty(withdrawInfo.protocolUrlText)) {
            // The clickable span covers the first occurrence of the link label within the
            // protocol text, if it occurs there.
            int start = withdrawInfo.protocolContent.indexOf(withdrawInfo.protocolUrlText);
            // end is computed even when start is -1, but it is used only when start >= 0. For the
            // text "Read the Agreement now" and the label "Agreement", start is 9 and end is 18,
            // which covers the label's first occurrence.
            int end = start + withdrawInfo.protocolUrlText.length();
            SpannableString contentSpan = new SpannableString(withdrawInfo.protocolContent);
            if (start >= 0) contentSpan.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    // Tapping the span opens protocolUrl in a web view titled with the link label.
                    new WebViewBuilder().setContext(EHActorCashActivity.this)
                            .setTitle(withdrawInfo.protocolUrlText)
                            .setUrl(withdrawInfo.protocolUrl)
                            .open();
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            new KKDialog.Builder(this)
                    .setCancelable(true)
                    .setTitle(withdrawInfo.protocolTitle)
                    .setMessage(contentSpan)
                    .setPositiveButton(2131755889, new KKDialog.OnClickListener() {
                        @Override
                        public void onClick(KKDialog dialog) {
                            // Confirming sends the sign request; the cash screen opens only when
                            // the response reports success, and otherwise the user stays on this
                            // screen.
                            HttpTaskManager.getInstance().addTask(new SignServiceCompanyReq(EHActorCashActivity.this, new IHttpCallback<RcParser>() {
                                @Override
                                public void onResult(RcParser parser) throws Exception {
                                    if (parser.isSuccess()) {
                                        Intent intent = new Intent(EHActorCashActivity.this, EHCashActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            }));
                        }
                    }).create().show();
        } else {
            Intent intent = new Intent(EHActorCashActivity.this, EHCashActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return 2131492903;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reissues all three requests, so values changed while another screen was on
        // top get fetched again. The callbacks can arrive in any order.
        loadActorCashInfo();
        loadVerifyInfo();
        loadBindInfo();
    }
}
