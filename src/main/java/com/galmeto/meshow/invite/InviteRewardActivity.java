/*
 * Shows the invite-reward screen: reward income, an invite code, optional streaming and gift task
 * progress, and buttons for sharing to WeChat chats or Moments. onCreate inflates the layout,
 * binds views, wires listeners and then queues up to three HTTP requests, whose callbacks fill
 * views only when a request reports success. The routed isActor flag decides both whether the task
 * block is visible and whether its request is sent. Share data lives in one Share object built in
 * setupListeners and completed at share time, while the invite code is kept both in a field and in
 * static Share state.
 */
package com.galmeto.meshow.invite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.kkannotation.Autowired;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.Share;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.req.InviteAllIncomeReq;
import com.galmeto.meshow.room.sns.req.InviteCodeReq;
import com.galmeto.meshow.room.sns.req.InviteLiveReq;
import com.galmeto.meshow.struct.InviteAllIncomeBean;
import com.galmeto.meshow.struct.InviteCodeBean;
import com.galmeto.meshow.struct.InviteLiveBean;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@Route(path = "/inviteReward", desc = "邀请奖励页")
public class InviteRewardActivity extends BaseActivity {

    // UI 组件
    private ImageView backButton;
    private TextView questionButton;
    /**
     * Filled from the "isActor" Intent extra by the generated autowiring class; it must hold its
     * final value before onCreate calls findViews and loadData, because both branch on it.
     */
    @Autowired
    boolean isActor;

    // 收益相关
    private TextView yesterdayIncomeText;
    private TextView totalIncomeText;

    // 入口点击
    private LinearLayout myInviteLayout;

    // 直播任务相关
    private LinearLayout liveTaskLayout;
    private TextView liveTaskText;
    private ProgressBar liveTimeProgress;
    private TextView liveTimeMinutes;
    private TextView liveTimeTotal;
    private TextView liveTimeStatus;
    private TextView giftTaskText;
    private ProgressBar giftProgress;
    private TextView giftAmountText;
    private TextView giftTotalText;
    private TextView giftStatusText;

    // 分享相关
    private LinearLayout wechatShareLayout;
    private ImageView wechatShareButton;
    private ImageView momentsShareButton;
    private ImageView inviteDialogButton;
    /**
     * Built once in setupListeners and then changed by each share click (platform, toCircle,
     * imagePath) before being put into the share Intent.
     */
    private Share shareInfo;
    /**
     * Created again on every share click rather than kept from onCreate.
     */
    private IWXAPI wxApi;

    // 数据
    private String inviteCode;
    /**
     * Must name the same file that onCreate asks Util.prepareImageFile to create, because
     * shareWithWeChat sends this path as the image to share.
     */
    private String sharePicPath = Global.IMAGE_CACHE_PATH + "kk_invite_share.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, or every findViewById lookup there would return
        // null.
        setContentView(R.layout.kk_activity_invite_reward);

        Log.print("InviteRewardActivity", "isActor = " + isActor);
        findViews();
        setupListeners();
        // Requests are queued only after views are bound and listeners set, so the result
        // callbacks always find their views ready.
        loadData();

        Util.prepareImageFile(Global.IMAGE_CACHE_PATH, "kk_invite_share.jpg", this);
    }

    private void findViews() {
        yesterdayIncomeText = findViewById(R.id.yesterday_income_text);
        totalIncomeText = findViewById(R.id.total_income_text);
        myInviteLayout = findViewById(R.id.my_invite_layout);
        liveTaskLayout = findViewById(R.id.live_task_layout);
        liveTaskText = findViewById(R.id.live_task_text);
        liveTimeProgress = findViewById(R.id.live_time_progress);
        liveTimeMinutes = findViewById(R.id.live_time_minutes);
        liveTimeTotal = findViewById(R.id.live_time_total);
        liveTimeStatus = findViewById(R.id.live_time_status);
        giftTaskText = findViewById(R.id.gift_task_text);
        giftProgress = findViewById(R.id.gift_progress);
        giftAmountText = findViewById(R.id.gift_amount_text);
        giftTotalText = findViewById(R.id.gift_total_text);
        giftStatusText = findViewById(R.id.gift_status_text);
        wechatShareLayout = findViewById(R.id.wechat_share_layout);
        wechatShareButton = findViewById(R.id.wechat_share_button);
        momentsShareButton = findViewById(R.id.moments_share_button);
        inviteDialogButton = findViewById(R.id.invite_dialog_button);
        questionButton = findViewById(R.id.question_button);
        backButton = findViewById(R.id.back_button);
        if (isActor) {
            liveTaskLayout.setVisibility(View.VISIBLE);
        } else {
            liveTaskLayout.setVisibility(View.GONE);
        }
    }

    private void setupListeners() {
        shareInfo = new Share();
        shareInfo.userId = CommonSetting.getInstance().getUserId();
        shareInfo.title = ResourceUtil.getStringById(R.string.kk_share_title);
        // content and inviteCode are assigned through the class rather than through shareInfo, so
        // they are static and seen by every Share instance.
        Share.content = ResourceUtil.getStringById(R.string.kk_share_content);
        shareInfo.shareFrom = 22;

        backButton.setOnClickListener(this::onBackClick);
        questionButton.setOnClickListener(this::onQuestionClick);
        wechatShareLayout.setOnClickListener(wechatShareClickListener);
        wechatShareButton.setOnClickListener(wechatShareClickListener);
        momentsShareButton.setOnClickListener(momentsShareClickListener);
        inviteDialogButton.setOnClickListener(this::onInviteDialogClick);
        myInviteLayout.setOnClickListener(this::openMyInvite);
    }

    /**
     * Each queued request has its own handler, and each handler touches only its own views, so the
     * three results need no ordering between them.
     */
    private void loadData() {
        // 请求收益数据
        HttpTaskManager.getInstance().addTask(new InviteAllIncomeReq(this, this::handleIncomeResult));

        if (isActor) {
            HttpTaskManager.getInstance().addTask(new InviteLiveReq(this, CommonSetting.getInstance().getUserId(), this::handleLiveResult));
        }

        // 请求邀请码
        HttpTaskManager.getInstance().addTask(new InviteCodeReq(this, this::handleInviteCodeResult));
    }

    private void handleIncomeResult(ObjectValueParser<InviteAllIncomeBean> result) throws Exception {
        // On failure nothing changes and the income views keep their layout text; on success the
        // raw value is divided by 1000.0, so 12345 reaches formatMoney as 12.345.
        if (result.isSuccess()) {
            // yesterday income
            yesterdayIncomeText.setText(Util.formatMoney(result.getValue().yesterdayIncome / 1000.0));
            // total income
            totalIncomeText.setText(Util.formatMoney(result.getValue().totalIncome / 1000.0));
        }
    }

    private void handleLiveResult(ObjectValueParser<InviteLiveBean> result) throws Exception {
        // Times are treated as seconds: with taskLiveTime 7200 and liveTime 9000, the task text
        // gets 2, the minutes view shows 120 (capped), the total reads "/120" plus the minute
        // label, and the status shows completed.
        if (result.isSuccess()) {
            // live task
            liveTaskText.setText(ResourceUtil.getStringFormatted(R.string.kk_live_task, result.getValue().taskLiveTime / 3600));
            // Math.min caps the shown value at the target so it never reads above the total;
            // integer division drops partial minutes, so 119 seconds shows 1.
            liveTimeMinutes.setText(String.valueOf(Math.min(result.getValue().liveTime, result.getValue().taskLiveTime) / 60));
            liveTimeTotal.setText("/" + result.getValue().taskLiveTime / 60 + ResourceUtil.getStringById(R.string.kk_min));
            updateStatusView(result.getValue().liveTime >= result.getValue().taskLiveTime, liveTimeStatus);
            // The bar gets the raw seconds rather than minutes; Android's ProgressBar clamps a
            // progress above max, so an overrun still draws as full.
            liveTimeProgress.setMax(result.getValue().taskLiveTime);
            liveTimeProgress.setProgress(result.getValue().liveTime);
            // gift task
            giftTaskText.setText(ResourceUtil.getStringFormatted(R.string.kk_gift_task, formatCount(result.getValue().taskGiftAmount)));
            // Same cap as the live time, and completion again uses >=, so reaching the target
            // exactly counts as completed.
            giftAmountText.setText(Util.formatAmount(Math.min(result.getValue().giftAmount, result.getValue().taskGiftAmount)));
            giftTotalText.setText("/" + Util.formatAmount(result.getValue().taskGiftAmount) + ResourceUtil.getStringById(R.string.kk_gold));
            updateStatusView(result.getValue().giftAmount >= result.getValue().taskGiftAmount, giftStatusText);
            giftProgress.setMax(result.getValue().taskGiftAmount);
            giftProgress.setProgress(result.getValue().giftAmount);
        }
    }

    /**
     * Integer division truncates toward the lower unit: 9999 prints "9999", 25000 prints "2万", and
     * 150000000 prints "1亿".
     */
    public static String formatCount(long count) {
        if (count >= 0 && count < 10000) {
            return String.valueOf(count);
        } else if (count >= 10000 && count < 100000000) {
            return (count / 10000) + "万";
        } else {
            return (count / 100000000) + "亿";
        }
    }

    /**
     * Background, text colour and label are always switched together, so a status view never mixes
     * completed and uncompleted styling.
     */
    private void updateStatusView(boolean completed, TextView statusView) {
        if (completed) {
            statusView.setBackgroundResource(R.drawable.round25_orange_border);
            statusView.setTextColor(ResourceUtil.getColorById(R.color.kk_0ba5ff));
            statusView.setText(R.string.kk_completed);
        } else {
            statusView.setBackgroundResource(R.drawable.round4_orange_bg);
            statusView.setTextColor(ResourceUtil.getColorById(R.color.kk_ffffff));
            statusView.setText(R.string.kk_uncompleted);
        }
    }

    /**
     * Stores the code in the field read by showInviteDialog and in static Share.inviteCode for
     * share payloads; a failed response leaves both untouched.
     */
    private void handleInviteCodeResult(ObjectValueParser<InviteCodeBean> result) throws Exception {
        if (result.isSuccess()) {
            inviteCode = result.getValue().inviteCode;
            Share.inviteCode = result.getValue().inviteCode;
        }
    }

    private void onQuestionClick(View view) {
        openQuestionPage();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void openMyInvite(View view) {
        // isActor is forwarded as a query parameter so the routed page receives the same flag this
        // page was opened with.
        UIRouter.getInstance().openUri(this, "KKComp://app/myInvite?isActor=" + isActor, null);
    }

    private void onInviteDialogClick(View view) {
        showInviteDialog();
    }

    private void openQuestionPage() {
        new WebViewBuilder().setContext(this).setTitle(ResourceUtil.getStringById(R.string.kk_help)).setUrl("https://m.app.example/question?noticeId=470").open();
    }

    private void showInviteDialog() {
        // Passes whatever code has been stored so far; before handleInviteCodeResult succeeds,
        // that is null.
        InviteCodeDialog dialog = new InviteCodeDialog(this, inviteCode);
        dialog.show();
    }

    protected View.OnClickListener wechatShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null) {
                v.setTag(false);
            }
            // platform is set before the client checks, so even a refused click leaves shareInfo
            // marked for this target.
            shareInfo.platform = 3;
            wxApi = WXAPIFactory.createWXAPI(InviteRewardActivity.this, "YOUR_WECHAT_APP_ID");
            // Sharing needs the client installed and a reported support level of at least
            // 0x21010001; otherwise only a toast is shown.
            if (!wxApi.isWXAppInstalled() || wxApi.getWXAppSupportAPI() < 0x21010001) {
                Util.showToast(R.string.kk_supported_version_tip);
            } else {
                boolean appRegistered = wxApi.registerApp("YOUR_WECHAT_APP_ID");
                // The share goes ahead only when registerApp returns true; a false result ends the
                // click without any message.
                if (appRegistered)
                    shareToWeChat(v);
            }
        }
    };

    protected View.OnClickListener momentsShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null) {
                v.setTag(false);
            }
            // Same gate as the chat listener; the Moments path adds a second, higher check inside
            // onMomentsShareClick.
            shareInfo.platform = 5;
            wxApi = WXAPIFactory.createWXAPI(InviteRewardActivity.this, "YOUR_WECHAT_APP_ID");
            if (!wxApi.isWXAppInstalled() || wxApi.getWXAppSupportAPI() < 0x21010001) {
                Util.showToast(R.string.kk_supported_version_tip);
            } else {
                boolean appRegistered = wxApi.registerApp("YOUR_WECHAT_APP_ID");
                if (appRegistered)
                    onMomentsShareClick(v);
            }
        }
    };

    private void shareToWeChat(View v) {
        shareInfo.toCircle = false;
        shareWithWeChat(false);
    }

    protected void onMomentsShareClick(View v) {
        // Moments needs a support level of at least 0x21020001, above the 0x21010001 already
        // checked by the listener, so some clients that pass the first check are refused here with
        // the same toast.
        if (wxApi.getWXAppSupportAPI() >= 0x21020001) {
            shareInfo.toCircle = true;
            shareWithWeChat(true);
        } else {
            Util.showToast(R.string.kk_supported_version_tip);
        }
    }

    /**
     * Both targets share one image path; the choice of target travels twice, as shareInfo.toCircle
     * set by the caller and as the "isToCircle" extra.
     */
    private void shareWithWeChat(boolean isToCircle) {
        try {
            shareInfo.imagePath = sharePicPath;
            // The entry activity is looked up by name under this app's package at run time; if
            // that class is missing, ClassNotFoundException is caught, its stack trace printed,
            // and no share activity starts.
            Intent intent = new Intent(this, Class.forName(getPackageName() + ".wxapi.WXEntryActivity"));
            intent.putExtra("loginType", "wechat_share");
            intent.putExtra("share", shareInfo);
            intent.putExtra("isToCircle", isToCircle);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
