/*
 * Shows the user's wallet (balance, withdrawable amount, bonus badge, nobility tip) and sends taps
 * to recharge, diamonds, nobility, bonuses, charge history, and web pages for withdraw, exchange
 * and award records. onCreate builds the views, fills the balance from the cached MeshowSetting
 * money and registers with HttpMessageDump, so onResult gets pushed messages until onDestroy
 * unregisters. Every onResume fetches verification info and withdraw info again. The withdraw and
 * exchange buttons read both, then open a URL only for a bound phone with verifyStatus 2. A
 * 10005030 message sets a flag, and the next onResume then checks the certification reward.
 */
package com.galmeto.meshow.main.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetGameWithdrawInfoReq;
import com.galmeto.kkcommon.struct.GameWithdrawInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetConfCertificationRewardReq;
import com.galmeto.meshow.http.GetUserVerifyInfoReq;
import com.galmeto.meshow.struct.UserVerifyInfo;
import com.galmeto.meshow.zmcert.ApplyPersonalActivity;

@Route(path = "/myMoney", desc = "我的钱包")
public class MyMoneyActivity extends BaseActivity implements View.OnClickListener, IHttpCallback<Parser> {

    private static final String TAG = MyMoneyActivity.class.getSimpleName();
    private TextView balanceView, diamondsView, nobilityView, couponCountView, withdrawMoneyView;
    private String mMessageDumpKey;
    /**
     * Null until a verify-info request succeeds; openUrlAfterVerify treats null as not loaded yet.
     */
    private UserVerifyInfo verifyInfo;
    /**
     * Holds the last verification dialog so showVerifyDialog can dismiss one that is still showing
     * before it builds the next.
     */
    private KKDialog dialog;
    /**
     * Set by onWithdrawInfoLoaded and supplies the withdraw, exchange and award-record URLs; while
     * it is null, those flows pass an empty URL.
     */
    private GameWithdrawInfo withdrawInfo;
    /**
     * Set when onResult handles message 10005030, then read and cleared by the next onResume.
     */
    private boolean mUpdateAfterCertification = false;
    /**
     * If verification info hasn't arrived, this only starts a request and returns, so the URL is
     * dropped and the user must tap again. The bound-phone check comes first; only verifyStatus 2
     * sends the URL through UrlChecker, and any other status offers the personal-apply page
     * instead.
     */
    private void openUrlAfterVerify(final String url) {
        if (verifyInfo == null) {
            requestVerifyInfo();
            return;
        }
        if (Util.needBindPhone()) {
            Util.showToast(MyMoneyActivity.this, R.string.kk_ask_check_phone);
        } else if (verifyInfo.verifyStatus == 2) {
            UrlChecker.INSTANCE.check(url, null, null, checkedUrl -> openWebUrl(checkedUrl));
        } else {
            KKDialog.Builder builder = new KKDialog.Builder(MyMoneyActivity.this);
            builder.setTitle(getString(R.string.kk_bindphone_apply_title)).setMessage(R.string.main_apply_identify_tip);
            // The positive button goes to startPersonalApply; the negative button is given no
            // listener here.
            builder.setPositiveButton(
                    getString(R.string.kk_more_count_bind), dialog -> startPersonalApply(dialog))
                    .setNegativeButton(R.string.eh_exit_later).create().show();
        }
    }

    private void openWebUrl(String url) {

        new WebViewBuilder()
                .setContext(MyMoneyActivity.this)
                .setUrl(url)
                .open();
    }

    private void openAwardRecordUrl(String url) {
        new WebViewBuilder()
                .setContext(MyMoneyActivity.this)
                .setUrl(url)
                .open();
    }

    /**
     * Chains two requests. The verify-info request with argument 4 is sent only when the first
     * request succeeds and returns true. Its result opens the verification dialog for a
     * non-negative status other than 1 or 2. Example: status 0 or 3 shows the dialog; -1, 1 or 2
     * shows nothing.
     */
    private void checkCertificationReward() {
        HttpTaskManager.getInstance().addTask(new GetConfCertificationRewardReq(new IHttpCallback<SingleValueParser<Boolean>>() {
            @Override
            public void onResult(SingleValueParser<Boolean> parser) throws Exception {
                if (parser.isSuccess()) {
                    if (parser.getValue()) {
                        HttpTaskManager.getInstance().addTask(new GetUserVerifyInfoReq(4, new IHttpCallback<ObjectValueParser<UserVerifyInfo>>() {
                            @Override
                            public void onResult(ObjectValueParser<UserVerifyInfo> parser) throws Exception {
                                if (parser.isSuccess()) {
                                    UserVerifyInfo info = parser.getData();
                                    if (info.verifyStatus >= 0 && info.verifyStatus != 1 && info.verifyStatus != 2) {
                                        showVerifyDialog(MyMoneyActivity.this);
                                    }
                                }
                            }
                        }));
                    }
                }
            }
        }));
    }

    /**
     * Most clickable rows share this activity's onClick; the back button and button2 have their
     * own listeners. bonusNumView is bound here, and onCreate runs this before setupContent, which
     * calls setBonusCount on it.
     */
    private void initViews() {
        initTitleBar(getString(R.string.menu_my_money_text), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The page event is logged after finish(), which only schedules the close, so the
                // activity is still a usable context here.
                MeshowUtilActionEvent.insertNormalPage(MyMoneyActivity.this, "160", "98");
            }
        }, null);
        balanceView = findViewById(R.id.left_money);
        withdrawMoneyView = (TextView) findViewById(R.id.left_withdraw_money);
        findViewById(R.id.recharge_btn).setOnClickListener(this);
        findViewById(R.id.my_diamonds_group).setOnClickListener(this);
        diamondsView = (TextView) findViewById(R.id.my_left_diamonds);
        findViewById(R.id.my_nobility_group).setOnClickListener(this);
        nobilityView = (TextView) findViewById(R.id.my_left_nobility);
        findViewById(R.id.my_coupon_group).setOnClickListener(this);
        couponCountView = (TextView) findViewById(R.id.my_coupon_count);
        findViewById(R.id.bonus_layout).setOnClickListener(this);
        findViewById(R.id.my_charge_history).setOnClickListener(this);
        findViewById(R.id.withdraw_btn).setOnClickListener(this);
        findViewById(R.id.exchange_btn).setOnClickListener(this);
        findViewById(R.id.my_withdraw_detail).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the award list through MeshowServerConfig.onLocalServer instead of a
                // withdrawInfo URL, and skips both UrlChecker and the verification checks.
                new WebViewBuilder()
                        .setContext(MyMoneyActivity.this)
                        .setUrl(MeshowServerConfig.onLocalServer("https://203.0.113.128:3000/pay/withdrawAwardList"))
                        .open();
            }
        });
        bonusNumView = findViewById(R.id.tv_bonus_num_view);
    }

    private void setBalance(long balance) {
        // The null guard makes calls that come before initViews do nothing.
        if (balanceView == null) return;
        balanceView.setText(Util.formatMoney(balance));
    }

    private void startPersonalApply(KKDialog dialog)
    {
        Intent personalApplyIntent = new Intent(MyMoneyActivity.this, ApplyPersonalActivity.class);
        // This path passes Type 1; the dialog in showVerifyDialog passes 4.
        personalApplyIntent.putExtra("Type", 1);
        startActivity(personalApplyIntent);
    }

    /**
     * On failure the previous withdrawInfo stays. On success it is replaced, the withdrawable
     * amount is shown with a ¥ prefix, and getShowMoney overwrites the balance that setupContent
     * took from the cache.
     */
    private void onWithdrawInfoLoaded(DataValueParser parser) throws Exception {
        if (!parser.isSuccess()) {
            return;
        }
        withdrawInfo = (GameWithdrawInfo) parser.getValue();
        withdrawMoneyView.setText("¥" + Util.formatDecimal(withdrawInfo.getWithdrawAmount()));
        setBalance(withdrawInfo.getShowMoney());
    }

    /**
     * Called on every onResume and again by openUrlAfterVerify when verifyInfo is still null; the
     * result only reaches verifyInfo through onVerifyInfoLoaded.
     */
    private void requestVerifyInfo() {
        HttpTaskManager
                .getInstance()
                .addTask(new GetUserVerifyInfoReq(
                        this,
                        parser -> {
                            onVerifyInfoLoaded(parser);
                        }));
    }

    /**
     * Builds on the given context, not on the activity itself. The dialog can be cancelled by back
     * or by a touch outside it.
     */
    private void showVerifyDialog(Context mContext) {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The apply page is opened by class name
        dialog = new KKDialog.Builder(mContext).setTitle(R.string.kk_send_gift_verify_d)
                .setMessage(R.string.kk_send_gift_verify_c).setPositiveButton(R.string.kk_send_gift_verify_ok, dialog -> {
                    Intent intent;
                    try {
                        intent = new Intent(mContext, Class.forName("com.galmeto.meshow.zmcert.ApplyPersonalActivity"));
                        intent.putExtra("Type", 4);
                        mContext.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        // If the class can't be found, only the stack trace is printed and no page
                        // opens.
                        e.printStackTrace();
                    }
                }).setNegativeButton(R.string.kk_send_gift_verify_cancel).setCancelable(true)
                .setCanceledOnTouchOutside(Boolean.TRUE).create();
        dialog.show();
    }

    private void setupContent() {
        // The cached money shows at once; onWithdrawInfoLoaded replaces it once the server
        // answers.
        setBalance(MeshowSetting.getInstance().getMoney());
        Intent intent = getIntent();
        if (intent != null) {
            // A missing "bonus_count" extra defaults to 0, which hides the badge.
            setBonusCount(intent.getIntExtra("bonus_count", 0));
        }
        // Hide the withdraw section when the config says so
        if (AppConfig.getInstance().getConfig().isNoWithdraw()) {
            findViewById(R.id.my_withdraw_group).setVisibility(View.GONE);
        }
    }

    private void onVerifyInfoLoaded(ObjectValueParser parser) throws Exception {
        // On failure verifyInfo keeps its previous value, which may still be null.
        if (parser.isSuccess()) {
            verifyInfo = (UserVerifyInfo) parser.getData();
        }
    }

    /**
     * isWithdraw must be non-null because it is unboxed in onReady. The URL is chosen only
     * after goLive calls onReady; onStart does nothing. If withdrawInfo hasn't
     * loaded yet, an empty URL goes on to openUrlAfterVerify.
     */
    private void openWithdrawOrExchange(final Boolean isWithdraw) {
        ApplyLiveHelper helper = ApplyLiveHelper.getInstance();
        // When getInstance returns null, the tap does nothing.
        if (helper != null) {
            helper.goLive(this, new ApplyLiveHelper.GotoLiveListener() {
                        @Override
                        public void onReady() {
                            String url = "";
                            if (withdrawInfo != null) {
                                if (isWithdraw) {
                                    url = withdrawInfo.getWithdrawUrl();
                                } else {
                                    url = withdrawInfo.getExchangeUrl();
                                }
                            }
                            openUrlAfterVerify(url);
                        }

                        @Override
                        public void onStart() {
                        }
                    }, false
                    , false, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recharge_btn:
                // The recharge page value is set before openRecharge is called, and the page event
                // is logged afterwards.
                CommonSetting.getInstance().setRechargePage("100");
                Util.openRecharge(this);
                MeshowUtilActionEvent.insertNormalPage(this, "217", "21705");
                break;
            case R.id.my_diamonds_group:
                Util.openMyDiamonds(this);
                break;
            case R.id.my_nobility_group:
                Util.openNobility(this);
                // Storing "true" makes the next onResume hide the nobility tip.
                ConfigMapDatabase.getInstance().putValue("nobility_tips", "true");
                break;
            case R.id.my_charge_history:
                startActivity(new Intent(MyMoneyActivity.this, ChargeHistoryActivity.class));
                break;
            case R.id.bonus_layout: // my bonuses, with their count on the row
                startActivity(new Intent(MyMoneyActivity.this, com.galmeto.meshow.main.bonus.MyBonusActivity.class));
                break;
            case R.id.withdraw_btn:
                openWithdrawOrExchange(true);
                break;
            case R.id.exchange_btn:
                openWithdrawOrExchange(false);
                break;
            case R.id.my_withdraw_detail:
                // Unlike withdraw and exchange, the award-record link needs no verification; if
                // withdraw info hasn't loaded, an empty URL still goes to UrlChecker.
                String url = "";
                if (withdrawInfo != null) {
                   url =  withdrawInfo.getAwardRecordUrl();
                }
                UrlChecker.INSTANCE.check(url, null, null, checkedUrl -> {
                    openAwardRecordUrl(checkedUrl);
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int contentViewId = R.layout.kk_meshow_my_money_activity_layout;

        setContentView(contentViewId);
        initViews();
        setupContent();
        // The null check keeps a single registration key; onDestroy unregisters it and clears it.
        if (mMessageDumpKey == null) {
            mMessageDumpKey = HttpMessageDump.getInstance().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMessageDumpKey != null) {
            HttpMessageDump.getInstance().unregister(mMessageDumpKey);
            mMessageDumpKey = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tip stays visible until any non-empty string is stored under "nobility_tips".
        if (TextUtils.isEmpty(ConfigMapDatabase.getInstance().getString("nobility_tips"))) {
            findViewById(R.id.my_nobility_tips).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.my_nobility_tips).setVisibility(View.GONE);
        }
        if (mUpdateAfterCertification) {
            // The flag is cleared before the check, so only one reward check runs for each
            // message.
            mUpdateAfterCertification = false;
            checkCertificationReward();
        }
        // Both requests run on every resume, so the data is fresh after coming back from the
        // recharge or withdraw pages.
        requestVerifyInfo();
        HttpTaskManager.getInstance().addTask(new GetGameWithdrawInfoReq(this, parser -> {
            onWithdrawInfoLoaded(parser);
        }));
    }

    @Override
    public void onResult(Parser parser) throws Exception {

        // Message types not listed here are ignored.
        switch (parser.getMessageType()) {
            case -65516:
                finish();
                break;
            case -65501:
                setBalance(MeshowSetting.getInstance().getMoney());
                break;
            case 10005030:
                AppMsgParser msgParser = (AppMsgParser) parser;
                try {
                    // The value is parsed from its string form. A non-numeric value throws
                    // NumberFormatException, which is caught, so nothing changes and the flag
                    // stays unset.
                    long assets = Long.parseLong(String.valueOf(msgParser.getValue()));
                    // The cached balance can only go up through this message. Example: cached 500
                    // and message 800 stores and shows 800; cached 500 and message 300 leaves 500.
                    // The flag is set in either case.
                    if (MeshowSetting.getInstance().getMoney() < assets) {
                        MeshowSetting.getInstance().setMoney(assets);
                        setBalance(assets);
                    } else {
                        setBalance(MeshowSetting.getInstance().getMoney());
                    }
                    mUpdateAfterCertification = true;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Declared here but bound in initViews; setBonusCount depends on that having run first.
     */
    private TextView bonusNumView;

    /**
     * 1 to 9 shows the digit on the circle background; 10 to 99 uses the wider background with two
     * spaces of padding on each side, so 42 becomes "  42  "; above 99 shows "99+". Zero or a
     * negative count hides the badge, and this method never makes it visible again.
     */
    protected void setBonusCount(int count) {
        if (count > 0 && count <= 9) {
            bonusNumView.setBackgroundResource(R.drawable.kk_news_bg_circle);
            bonusNumView.setText(Integer.toString(count));
        } else if (count > 9 && count <= 99) {
            bonusNumView.setBackgroundResource(R.drawable.kk_news_bg);
            bonusNumView.setText("  " + Integer.toString(count) + "  ");
        } else if (count > 99) {
            bonusNumView.setBackgroundResource(R.drawable.kk_news_bg);
            bonusNumView.setText("99+");
        } else {
            bonusNumView.setVisibility(View.GONE);
        }
    }

}
