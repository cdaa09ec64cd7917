/*
 * Runs the actor's earnings hub screen, which shows ID verification, bank card binding,
 * withdrawable balance and poster status as the presenter delivers them through the view
 * callbacks. Those three info objects are cached in fields and reloaded on every resume, and the
 * click handlers read them to decide which screen to open. The withdraw button is gated by a fixed
 * chain of checks. On creation the screen registers with HttpMessageDump for pushed messages and
 * fires three one-shot requests: background permission, fan club name and live type. The live type
 * can then be switched through a bottom pop that dims the window until it is dismissed.
 */
package com.galmeto.meshow.payee.iamactor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseMvpActivity;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetActorLiveTypeReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserSettingPermissionReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.SwitchActorLiveTypeReq;
import com.galmeto.kkcommon.struct.ActorLiveTypeModel;
import com.galmeto.kkcommon.struct.UserSettingPermissionInfo;
import com.galmeto.kkcommon.ui.Mvp;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.fansgroup.MyFansGroupActivity;
import com.galmeto.meshow.growing.AnchorGrowingActivity;
import com.galmeto.meshow.main.PostersListActivity;
import com.galmeto.meshow.payee.bindBankCard.BindBankCardActivity;
import com.galmeto.meshow.payee.cash.WithdrawCashActivity;
import com.galmeto.meshow.payee.payeeRecord.PayeeRecordActivity;
import com.galmeto.meshow.payee.signAgreement.SignGuideWebView;
import com.galmeto.meshow.payee.verifyIdCard.VerifyIdCardResultActivity;
import com.galmeto.meshow.room.sns.req.GetFanClubInfoReq;
import com.galmeto.meshow.room.struct.FansClubData;
import com.galmeto.meshow.room.struct.FansClubInfo;
import com.galmeto.meshow.room.struct.UserBindBankCardInfo;
import com.galmeto.meshow.struct.ActorWithdrawInfo;
import com.galmeto.meshow.struct.UserVerifyInfo;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Serves as the view for IamActorPresenter, the single click listener for every tappable row, and
 * the callback HttpMessageDump uses to deliver pushed app messages to onResult.
 */
@Mvp
public class IamActorActivity extends BaseMvpActivity<IamActorViewImp, IamActorPresenter> implements View.OnClickListener, IamActorViewImp, IHttpCallback {

    /**
     * Holds the id returned by HttpMessageDump.addCallback, which onDestroy passes to unregister;
     * the null check in onCreate keeps this instance to one registration.
     */
    private String messageDumpId;

    private TextView accountStateArrow, moneyValue, idArrow, idState;
    private View postApplyFail,bonusRed;
    private RelativeLayout backgroundPanel;

    /**
     * The three cached info objects stay null until the presenter delivers them, and every action
     * that reads them checks for null first and shows the generic error toast.
     */
    private UserVerifyInfo verifyInfo;
    private UserBindBankCardInfo bankCardInfo;
    private ActorWithdrawInfo withdrawInfo;

    private TextView fansGroupName;
    private View roomTypeLayout;
    private TextView roomTypeArrow;

    /**
     * Stays null until requestActorLiveType succeeds; showLiveTypePop hands it to the pop, which
     * uses it to decide which choices to show.
     */
    private List<Integer> liveTypes;

    private static final String TAG = IamActorActivity.class.getSimpleName();
    /**
     * Built in onCreate only after setContentView, because it wraps the root_view from the layout.
     */
    private RoomPopStack popStack;

    /**
     * Created lazily on the first tap of the room type row and reused for later taps.
     */
    private PickActorLiveTypePop liveTypePop;

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout; the fields
     * bound here are later used by refreshData and the show callbacks.
     */
    private void initViews() {

        //标题栏
        initTitleBar(getString(R.string.kk_me_is_actor));
        findViewById(R.id.right_bt_text).setOnClickListener(this);
        findViewById(R.id.left_bt).setOnClickListener(this);

        findViewById(R.id.anchor_growing_rl).setOnClickListener(this);

        //粉丝专属群
        findViewById(R.id.fans_group_rl).setOnClickListener(this);

        //发通告
        findViewById(R.id.poster_panel).setOnClickListener(this);

        //交易记录
        findViewById(R.id.kk_imactor_record).setOnClickListener(this);
        //实名认证
        findViewById(R.id.kk_imactor_id).setOnClickListener(this);
        //协议
        findViewById(R.id.kk_imactor_agreement).setOnClickListener(this);
        //银行卡
        findViewById(R.id.kk_imactor_account_bind).setOnClickListener(this);
        //提现
        findViewById(R.id.kk_imactor_take_money_btn).setOnClickListener(this);

        postApplyFail = findViewById(R.id.me_post_apply_fail);
        moneyValue = (TextView) findViewById(R.id.kk_imactor_money_value);
        accountStateArrow = findViewById(R.id.kk_imactor_account_state_arrow);
        idState = (TextView) findViewById(R.id.kk_imactor_id_state);
        idArrow = (TextView) findViewById(R.id.kk_imactor_id_arrow);
        fansGroupName = findViewById(R.id.fans_group_name);
        bonusRed = findViewById(R.id.bonus_red);
        backgroundPanel = findViewById(R.id.background_panel);
        backgroundPanel.setOnClickListener(this);
        // Starts hidden; only a matching permission result from requestUserSettingPermission makes
        // it visible.
        backgroundPanel.setVisibility(View.GONE);


        roomTypeLayout = findViewById(R.id.room_type);
        roomTypeLayout.setOnClickListener(this);
        roomTypeArrow = findViewById(R.id.room_type_arrow);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (messageDumpId == null) {
            messageDumpId = HttpMessageDump.getInstance().addCallback(this);
        }



        setContentView(R.layout.kk_me_is_actor);
        initViews();

        // The three requests below run once per creation, while presenter data is reloaded on
        // every resume through refreshData.
        popStack = new RoomPopStack(findViewById(R.id.root_view));
        requestUserSettingPermission();

        requestFanClubInfo();

        requestActorLiveType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the callback registered in onCreate so pushed messages are no longer routed to a
        // destroyed activity.
        HttpMessageDump.getInstance().unregister(messageDumpId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the bind, verify, sign or withdraw screens
        // shows the updated state.
        refreshData();
    }

    @Override
    public void showVerifyInfo(UserVerifyInfo verifyInfo) {
        if (verifyInfo == null) {
            return;
        }
        // The agreement row shows only when electronicContractStatus is 2, the same value that
        // makes onTakeMoneyClick prompt for signing.
        if (verifyInfo.electronicContractStatus != 2) {
            findViewById(R.id.kk_imactor_agreement).setVisibility(View.GONE);
        } else {
            findViewById(R.id.kk_imactor_agreement).setVisibility(View.VISIBLE);
        }
        this.verifyInfo = verifyInfo;
        // Both views are hidden first and the switch then shows one; a status outside -1, 1, 2 and
        // 3 leaves both hidden.
        idState.setVisibility(View.GONE);
        idArrow.setVisibility(View.GONE);
        switch (verifyInfo.idPicStatus) {
            case -1:
                idArrow.setVisibility(View.VISIBLE);
                idArrow.setText(getString(R.string.kk_upload_now));
                break;
            case 1:
                idState.setVisibility(View.VISIBLE);
                idState.setText(getString(R.string.kk_verify_ing));
                break;
            case 2:
                idArrow.setVisibility(View.VISIBLE);
                idArrow.setText(getString(R.string.kk_verify_pass));
                break;
            case 3:
                idState.setVisibility(View.VISIBLE);
                idState.setText(getString(R.string.kk_verify_failed));
                break;
        }


    }

    @Override
    public void showBankCardInfo(UserBindBankCardInfo cardInfo) {
        if (cardInfo == null)
            return;
        bankCardInfo = cardInfo;
        // A bindBankCard value other than 0 or 1 shows the arrow but leaves its previous text in
        // place.
        accountStateArrow.setVisibility(View.VISIBLE);
        switch (cardInfo.bindBankCard) {
            case 0:
                accountStateArrow.setText(getString(R.string.kk_un_bind));
                break;
            case 1:
                accountStateArrow.setText(getString(R.string.kk_bind));
                break;
        }
    }

    @Override
    public void showWithdrawInfo(ActorWithdrawInfo withdrawMoneyInfo) {
        if (withdrawMoneyInfo == null)
            return;
        withdrawInfo = withdrawMoneyInfo;
        // This branch only turns the withdraw sections on; a later response with showWithdraw
        // false does not hide them again.
        if (withdrawInfo.showWithdraw) {
            right(getString(R.string.kk_imactor_help));
            findViewById(R.id.kk_imactor_withdraw_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.kk_imactor_tip_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.kk_imactor_record).setVisibility(View.VISIBLE);
        }
        // kBeans is divided by 1000 before formatting, so 1234567 becomes 1234.567 and displays as
        // "1,234.56"; zero is shown as "0" rather than "0.00".
        if (withdrawInfo.kBeans == 0) {
            moneyValue.setText("0");
        } else {
            moneyValue.setText(formatMoney(withdrawInfo.kBeans / 1000.0));
        }
    }

    @Override
    public void showHasPoster(boolean hasPoster) {
        postApplyFail.setVisibility(hasPoster ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_bt) {
            onBackPressed();
        } else if (v.getId() == R.id.anchor_growing_rl) {
            startActivity(new Intent(IamActorActivity.this, AnchorGrowingActivity.class));
        } else if (v.getId() == R.id.fans_group_rl) {
            startActivity(new Intent(this, MyFansGroupActivity.class));
        } else if (v.getId() == R.id.poster_panel) {
            // Hides the badge locally and turns preloading off before the poster list opens; the
            // next resume reloads the posters, so the badge state then comes from the server
            // again.
            MeshowUtilActionEvent.insertNormalPage(IamActorActivity.this, "219", "21901");
            postApplyFail.setVisibility(View.GONE);
            MeshowSetting.getInstance().setPreloadEnabled(false);
            Intent intent = new Intent(IamActorActivity.this, PostersListActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.kk_imactor_agreement) {
            openSignAgreement();
        } else if (v.getId() == R.id.right_bt_text) {
            openWebView(MeshowServerConfig.IAM_ACTOR_HELP.getUrl(), getString(R.string.kk_imactor_help));
        } else if (v.getId() == R.id.kk_imactor_record) {
            startActivity(new Intent(IamActorActivity.this, PayeeRecordActivity.class));
        } else if (v.getId() == R.id.kk_imactor_id) {
            openVerifyIdCard();
        } else if (v.getId() == R.id.kk_imactor_account_bind) {
            openBindBankCard();
        } else if (v.getId() == R.id.kk_imactor_take_money_btn) {
            onTakeMoneyClick();
        } else if (v.getId() == R.id.background_panel) {
            Intent intent = new Intent(this, RoomBackGroundSetActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.room_type) {
            showLiveTypePop();
        }
    }

    private void refreshData() {
        // The view null checks skip the matching loads if the views were not bound; verify info
        // and onEnter load unconditionally.
        if (accountStateArrow != null) {
            presenter.loadBankCardInfo();
        }
        if (postApplyFail != null) {
            presenter.loadPosters();
        }
        if (moneyValue != null) {
            presenter.loadWithdrawInfo();
        }
        presenter.loadVerifyInfo();
        presenter.onEnter();

    }

    private void onTakeMoneyClick() {
        // Withdrawal runs ordered checks, and the first one that fails redirects and stops:
        // service company signing, electronic contract, payroll signing, client signing, ID
        // verification, bank tail number, and only then the withdraw screen.
        if (verifyInfo == null || withdrawInfo == null || bankCardInfo == null) {
            showErrorTip();
            return;
        }
        // A signServiceCompany of 0 sends the user to the service agreement page before any other
        // check is made.
        if (withdrawInfo.signServiceCompany == 0) {
            openServiceAgreement();
            return;
        }
        // A pending electronic contract (status 2) takes priority over the payroll checks and
        // offers to open the sign page.
        if (verifyInfo.electronicContractStatus == 2) {
            new KKDialog.Builder(this).setMessage(R.string.kk_imactor_dialog_tip_0)
                    .setPositiveButton(R.string.kk_sign_now,
                            dialog -> onSignNowDialogConfirm(dialog))
                    .setNegativeButton(R.string.kk_s_i_know, null)
                    .create().show();
            return;
        }
        // For payRoll 0 with signStatus 2, the same dialog text is shown and confirming also opens
        // the sign page.
        if (withdrawInfo.payRoll == 0 && withdrawInfo.signStatus == 2) {
            new KKDialog.Builder(this).setMessage(R.string.kk_imactor_dialog_tip_0)
                    .setPositiveButton(R.string.kk_sign_now,
                            dialog -> onSignAgreementDialogConfirm(dialog))
                    .setNegativeButton(R.string.kk_s_i_know, null)
                    .create().show();
            return;
        }
        // For payRoll 1 with clientSignStatus 2, only a toast is shown and no screen is opened.
        if (withdrawInfo.payRoll == 1 && withdrawInfo.clientSignStatus == 2) {
            Util.showToast(this, getString(R.string.kk_imactor_dialog_tip_1));
            return;
        }
        // Any idPicStatus other than 2, the value shown as passed in showVerifyInfo, opens the
        // verification status screen instead.
        if (verifyInfo.idPicStatus != 2) {
            // 暂未认证通过
            openVerifyIdCard();
            return;
        }
        // 未填写账号
        if (bankCardInfo.payRoll == 1 && TextUtils.isEmpty(bankCardInfo.clientTailNumber)) {
            Util.showToast(this, getString(R.string.kk_imactor_bank_tailnum_null_tip));
            return;
        }
        // 提现
        Intent payeeIntent = new Intent(this, WithdrawCashActivity.class);
        payeeIntent.putExtra("cardinfo", bankCardInfo);
        // Passes the raw kBeans count as a long, not the value divided by 1000 that moneyValue
        // displays.
        payeeIntent.putExtra("totalcash", (long) withdrawInfo.kBeans);
        payeeIntent.putExtra(UserVerifyInfo.class.getSimpleName(), verifyInfo);
        startActivity(payeeIntent);

    }

    /**
     * Both dialog confirm handlers ignore the dialog argument and open the same sign page.
     */
    private void onSignNowDialogConfirm(KKDialog dialog) {
        openSignAgreement();
    }

    private void onSignAgreementDialogConfirm(KKDialog dialog) {
        openSignAgreement();
    }

    private void openServiceAgreement() {
        // Requires all three info objects because each is forwarded to the agreement page under
        // its class simple name.
        if (withdrawInfo == null || verifyInfo == null || bankCardInfo == null) {
            showErrorTip();
            return;
        }
        Intent IntentService = new Intent(this, ServiceAgreementWebView.class);
        IntentService.putExtra(ActorWithdrawInfo.class.getSimpleName(), withdrawInfo);
        IntentService.putExtra(UserVerifyInfo.class.getSimpleName(), verifyInfo);
        IntentService.putExtra(UserBindBankCardInfo.class.getSimpleName(), bankCardInfo);
        startActivity(IntentService);
    }

    private void openSignAgreement() {
        if (verifyInfo == null) {
            showErrorTip();
            return;
        }
        Intent IntentSign = new Intent(this, SignGuideWebView.class);
        // The contract URL from verifyInfo is passed separately from the fixed page URL and title
        // that the web view opens.
        IntentSign.putExtra("sign_url", verifyInfo.electronicContractUrl);
        IntentSign.putExtra("ActionWebview.url", MeshowServerConfig.SIGN_AGREEMENT.getUrl());
        IntentSign.putExtra("ActionWebview.title", getString(R.string.kk_payee_sign_agreement_title));
        startActivity(IntentSign);
    }

    private void openBindBankCard() {
        if (bankCardInfo == null) {
            showErrorTip();
            return;
        }
        // Applies the same payroll tail number check as the withdrawal path, so binding is blocked
        // in that case too.
        if (bankCardInfo.payRoll == 1
                && TextUtils.isEmpty(bankCardInfo.clientTailNumber)) {
            Util.showToast(this, getString(R.string.kk_imactor_bank_tailnum_null_tip));
            return;
        }
        Intent bindIntent = new Intent(this, BindBankCardActivity.class);
        // Only bankCardInfo was null-checked, so verifyInfo may be put into the bundle as null
        // here.
        Bundle bundle = new Bundle();
        bundle.putSerializable(UserBindBankCardInfo.class.getSimpleName(), bankCardInfo);
        bundle.putSerializable(UserVerifyInfo.class.getSimpleName(), verifyInfo);
        bindIntent.putExtras(bundle);
        startActivity(bindIntent);
    }

    private void openVerifyIdCard() {
        if (verifyInfo == null) {
            showErrorTip();
            return;
        }
        Intent intent = new Intent(this, VerifyIdCardResultActivity.class);
        // The status is always passed; the fail reason and cert name are added only when they are
        // non-empty.
        intent.putExtra("status", verifyInfo.idPicStatus);
        if (!TextUtils.isEmpty(verifyInfo.verifyFailReason)) {
            intent.putExtra("failReason", verifyInfo.verifyFailReason);
        }
        if (!TextUtils.isEmpty(verifyInfo.certName)) {
            intent.putExtra("certName", verifyInfo.certName);
        }
        startActivity(intent);
    }

    private void showErrorTip() {
        Util.showToast(this, getString(R.string.kk_payee_dialog_error_tip));
    }

    private void openWebView(String url, String title) {
        // Returns silently when the URL or title is empty, so the help button does nothing if the
        // configured URL is empty.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(title)) {
            return;
        }
        new WebViewBuilder().setContext(this).setUrl(url).setTitle(title).open();
    }

    /**
     * FLOOR rounding truncates instead of rounding half up, so 9.999 gives "9.99" and 0.005 gives
     * "0.00"; the pattern groups thousands and always keeps two decimals.
     */
    public static String formatMoney(Double number) {
        DecimalFormat df = new DecimalFormat("#,##0.00");
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(number);
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // Pushed messages tagged -140 are routed to onFanClubNameMessage; other messages are
        // ignored here.
        parser.notifyAppMsg(-140, this::onFanClubNameMessage);

    }

    @Override
    public void showError(long msgTag, boolean showError) {
        // Skips the toast while the activity is finishing; msgTag and showError are not used.
        if (!isFinishing()) {
            Util.showToast(this, getString(R.string.kk_payee_dialog_error_tip));
        }
    }

    private void requestUserSettingPermission() {

        HttpTaskManager.getInstance().addTask(new GetUserSettingPermissionReq(this, 1, new IHttpCallback<ObjectValueParser<UserSettingPermissionInfo>>() {

            @Override
            public void onResult(ObjectValueParser<UserSettingPermissionInfo> resultParser) throws Exception {
                if (resultParser.isSuccess()) {
                    UserSettingPermissionInfo userSettingPermissionInfo = resultParser.getValue();

                    // The background panel is shown only when the result is successful and
                    // non-null, belongs to the current user, has type 1 and has permission; in
                    // every other case it stays hidden.
                    if (userSettingPermissionInfo != null && userSettingPermissionInfo.userId == CommonSetting.getInstance().getUserId() && userSettingPermissionInfo.type == 1 && userSettingPermissionInfo.hasPermission()) {
                        backgroundPanel.setVisibility(View.VISIBLE);
                    }
                }
            }
        }));
    }

    private void requestFanClubInfo() {
        HttpTaskManager.getInstance().addTask(new GetFanClubInfoReq(this, CommonSetting.getInstance().getUserId(), this::onFanClubInfoResult));
    }

    /**
     * An empty name from the server clears the label, while a missing data object or club info
     * leaves it unchanged.
     */
    private void onFanClubInfoResult(ObjectValueParser<FansClubData> resultParser) throws Exception {
        if (resultParser.isSuccess()) {
            FansClubData data = resultParser.getValue();
            if (data != null) {
                FansClubInfo clubInfo = data.data;
                if (clubInfo != null) {
                    if (TextUtils.isEmpty(clubInfo.fanClubName)) {
                        fansGroupName.setText("");
                    } else {
                        fansGroupName.setText(clubInfo.fanClubName);
                    }
                }
            }
        }
    }

    /**
     * Unlike the request result, an empty pushed name is ignored rather than clearing the label.
     */
    private void onFanClubNameMessage(AppMsgParser parser) {
        String fanClubName = parser.getMsgContent();
        if (!TextUtils.isEmpty(fanClubName)) {
            fansGroupName.setText(fanClubName);
        }

    }

    private void requestActorLiveType() {

        HttpTaskManager.getInstance().addTask(new GetActorLiveTypeReq(this, this::onActorLiveTypeResult));
    }

    private void onActorLiveTypeResult(ObjectValueParser<ActorLiveTypeModel> resultParser) throws Exception {
        if (resultParser.isSuccess() ) {
            ActorLiveTypeModel result = resultParser.getValue();
            if(result != null && result.getActorLiveTypes() != null) {
                this.liveTypes = result.getActorLiveTypes();
                // The row is shown only when there are at least two types to choose from; current
                // type 29 maps to the normal room label, 40 to the meta room label, and any other
                // value blanks the label.
                if(liveTypes.size() > 1) {
                    roomTypeLayout.setVisibility(View.VISIBLE);
                    if(result.getCurrentLiveType() == 29) {
                        roomTypeArrow.setText(ResourceUtil.getStringById(R.string.kk_normal_room));
                    } else if(result.getCurrentLiveType() == 40) {
                        roomTypeArrow.setText(ResourceUtil.getStringById(R.string.kk_meta_room));
                    } else {
                        roomTypeArrow.setText("");
                    }

                } else {
                    roomTypeLayout.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * The pop is pushed and shown before updateVisibility filters its choices; the window is
     * dimmed to 0.5 alpha, and the dismiss listener set here restores it to 1.
     */
    private void showLiveTypePop() {
        if(liveTypePop == null) {
            liveTypePop = new PickActorLiveTypePop(this, popStack, this::switchLiveType);
        }
        popStack.setStackOptions(false, false).pushPopable(liveTypePop);
        popStack.setOnDismissListener(this::restoreWindowAlpha);
        popStack.showAtGravity(Gravity.BOTTOM);
        liveTypePop.updateVisibility(this.liveTypes);
        // 弹窗显示时调暗背景
        Util.setBackgroundAlpha(this, 0.5f);
    }

    private void restoreWindowAlpha() {
        Util.setBackgroundAlpha(this, 1f);
    }

    /**
     * The switch request is sent and the pop is dismissed right away, without waiting; the label
     * changes only when the response succeeds.
     */
    private void switchLiveType(int liveType) {
        requestSwitchLiveType(liveType);
        popStack.dismissCurrent();
    }

    private void requestSwitchLiveType(int liveType) {
        HttpTaskManager.getInstance().addTask(new SwitchActorLiveTypeReq(this, liveType, rcParser -> onSwitchLiveTypeResult(liveType,  rcParser)));
    }

    /**
     * Maps the requested type to a label with the same 29/40 rule as onActorLiveTypeResult; on
     * failure the label keeps its old value and the rc error is shown.
     */
    private void onSwitchLiveTypeResult(int liveType, RcParser rcParser) throws Exception {
        if(rcParser.isSuccess()) {
            if(liveType == 29) {
                roomTypeArrow.setText(ResourceUtil.getStringById(R.string.kk_normal_room));
            } else if(liveType == 40) {
                roomTypeArrow.setText(ResourceUtil.getStringById(R.string.kk_meta_room));
            } else {
                roomTypeArrow.setText("");
            }
        } else {
            Util.showRcError(rcParser.getRc());
        }
    }

}
