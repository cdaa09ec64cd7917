/*
 * Hosts a one-to-one chat screen. It takes the peer identifier from the autowired extra, or
 * failing that from a "userId" query parameter on the intent's data URI. It then fetches that
 * user's info asynchronously and builds a pop stack over the container view with a
 * MeshowRoomImDetailPop as its base content. The detail view's settings callback pushes a settings
 * sheet onto the same stack, and reports from either one go to the shared ReportCaptureManager.
 * HTTP messages come in through an HttpMessageDump registration made in onCreate and dropped in
 * onDestroy. onNewIntent rebuilds the views when a different peer is requested.
 */
package com.galmeto.meshow.im;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.galmeto.bangim.ImGlobal;
import com.galmeto.bangim.app.common.ImUtil;
import com.galmeto.bangim.app.common.view.BaseIMSettingPopView;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkannotation.Autowired;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.struct.StatusBarConfig;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkim.common.KV2TIMUserInfo;
import com.galmeto.kkim.common.KV2TIMUserInfoCache;
import com.galmeto.kkim.util.IMDetailUtilKt;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.ReportCaptureManager;
import com.galmeto.meshow.room.poplayout.VertConsumeAlertPop;

import java.util.Objects;

@Route(path = "/imChatActivity", desc = "MeshowIMDetailActivity")
public class MeshowIMDetailActivity extends BaseActivity implements IHttpCallback, BaseActivity.KeyboardListener {

    private final String logTag = MeshowIMDetailActivity.class.getSimpleName();

    /**
     * Recreated by every initViews call; the old instance must be released first, as onNewIntent
     * does.
     */
    private MeshowRoomImDetailPop imDetailPop;

    /**
     * Filled by the generated injector; when it is empty, resolveIdentify tries the data URI
     * instead.
     */
    @Autowired(name = "identify")
    public String targetIdentify;
    /**
     * Selects the display mode passed to both pops; in type-four mode a profile tap in settings
     * closes the activity instead of opening the profile.
     */
    @Autowired(name = "from")
    public int from = IMDetailUtilKt.getDefaultType();
    private RoomPopStack popStack;
    private ViewGroup containerView;
    private String httpDumpTag;
    private KV2TIMUserInfo userInfo;

    /**
     * Created on the first matching HTTP result and reused for later ones.
     */
    private VertConsumeAlertPop consumeAlertPop;

    /**
     * Passed into the detail view; a connected event closes the activity, and the other events are
     * ignored here.
     */
    private final ImListener imListener = new ImListener() {
        @Override
        public void onConnected() {
            finish();
        }

        @Override
        public void onDisconnected() {

        }

        @Override
        public void onMessageReceived(String chatId, int unreadCount) {

        }

        @Override
        public void onError() {

        }
    };
    private BaseIMSettingPopView.IMDetailSettingPopListener settingPopListener
            = new BaseIMSettingPopView.IMDetailSettingPopListener() {
        @Override
        public void onProfileClick(Context context, KV2TIMUserInfo info) {
            // Outside type four, the profile opens only when ImGlobal.isValidPercent rejects the
            // user id; an actor tag of 1 opens it with the room flag set.
            if (IMDetailUtilKt.getTypeFour() == from) {
                finish();
            } else if (!ImGlobal.isValidPercent(info.getUserId())) {
                boolean isRoom = info.getActorTag() == 1;
                Util.openUserProfile(context, info.getUserId(), false, false,
                        info.getAvatar256(), isRoom);
            }
        }

        @Override
        public void onShieldChanged(boolean isShield) {
            // The settings sheet's shield switch drives the detail view's system tip.
            imDetailPop.setNotifyEnabled(isShield);
        }

        @Override
        public void onCloseRequested() {
            popStack.dismissCurrent();
        }
    };
    /**
     * Built at field initialization with this activity, before onCreate runs, and shared by both
     * report callbacks.
     */
    ReportCaptureManager reportCaptureManager = new ReportCaptureManager(this);

    @Override
    public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig().setColor(ResourceUtil.getColorById(R.color.statusBarColor));
    }

    /**
     * A non-empty extra wins. Otherwise, for example, a data URI with userId=123 gives actId 123,
     * which is formatted with ImUtil.formatBangId. A missing, non-numeric, zero or negative value
     * leaves targetIdentify unchanged.
     */
    private void resolveIdentify() {
        if (!TextUtils.isEmpty(targetIdentify)) {
            return;
        }
        Uri uri = getIntent().getData();
        long actId = 0;
        if (null != uri) {
            try {
                String userIdStr = uri.getQueryParameter("userId");
                // requireNonNull turns a missing parameter into an exception, which the catch
                // below absorbs like a parse failure.
                actId = Long.parseLong(Objects.requireNonNull(userIdStr));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (actId > 0) {
            targetIdentify = ImUtil.formatBangId(actId);
        }
    }

    private void showSettingPop() {
        // Uses userInfo as it is right now, which is null if the async lookup has not finished
        // yet.
        MeshowIMDetailSettingPop pop = new MeshowIMDetailSettingPop(this, popStack,
                targetIdentify, userInfo);
        pop.setSettingCallback(IMListenerManager.Companion.getInstance().getSettingCallback());
        pop.setDisplayMode(from);
        pop.setReportCallback(this::onSettingReport);
        // loadDetail hides the keyboard before the sheet appears.
        imDetailPop.loadDetail();
        pop.setListener(settingPopListener);
        popStack.show(pop).setStackOptions(false, false).showAtGravityOnly(
                Gravity.BOTTOM);
        // The dismiss listener undoes the 0.5 window dimming applied on the next line.
        popStack.setOnDismissListener(pop::restoreWindowAlpha);
        Util.setWindowAlpha(this, 0.5f);

        MeshowUtilActionEvent.postParamList("190", "19024",
                String.valueOf(ImUtil.parseBangId(targetIdentify)));
    }

    /**
     * Skips the lookup when no identifier was resolved; the result arrives later through
     * setUserInfo.
     */
    private void loadUserInfo() {
        if (!TextUtils.isEmpty(targetIdentify)) {
            KV2TIMUserInfoCache.getInstance().getUserInfoAsync(this.targetIdentify,
                    this::setUserInfo);
        }
    }

    private void initViews() {
        popStack = new RoomPopStack(containerView);
        imDetailPop = new MeshowRoomImDetailPop(popStack, targetIdentify, this, imListener);
        imDetailPop.setReportCallback(this::onPopReport);
        imDetailPop.setFromType(from);
        // refreshDetail hides the close button, and it runs only when ImGlobal.isValidPercent
        // accepts the parsed id.
        if (ImGlobal.isValidPercent(ImUtil.parseBangId(targetIdentify))) {
            imDetailPop.refreshDetail();
        }
        imDetailPop.setShowSettingCallback(this::showSettingPop);
        // Clearing the container drops the previous detail view before the new one is added.
        containerView.removeAllViews();
        containerView.addView(imDetailPop.getView());
        addKeyboardListener(imDetailPop.getView(), this);
    }

    private void onPopReport(CommitReportV2 v) {
        reportCaptureManager.showMenu(v);
    }

    private void onSettingReport(CommitReportV2 v) {
        reportCaptureManager.showMenu(v);
    }


    private void setUserInfo(KV2TIMUserInfo u) {
        this.userInfo = u;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imDetailPop != null) {
            imDetailPop.handleActivityResult(requestCode, resultCode, data);
        }
        // The report manager sees every result, whether or not a detail pop exists.
        reportCaptureManager.onActivityResult4(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is not resized for the keyboard; the keyboard listener callbacks pass its
        // height to the detail panel instead.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setContentView(R.layout.imDetailLayout);
        containerView = findViewById(R.id.imDetailContainer);
        // Order matters: the identifier must be resolved before loadUserInfo and initViews read
        // it.
        resolveIdentify();
        loadUserInfo();
        initViews();
        // The returned tag is kept so that onDestroy can unregister exactly this callback.
        httpDumpTag = HttpMessageDump.getInstance().addCallbackWithAlias(this,
                "NewsFragment");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (httpDumpTag != null) {
            HttpMessageDump.getInstance().unregister(httpDumpTag);
            httpDumpTag = null;
        }
        // Releasing the pop also clears Global.currentIdentify.
        imDetailPop.release();
        KKNullCheck.ifNotEmpty(reportCaptureManager, ReportCaptureManager::destroy);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the extra is read here, not the data URI; an identical value, including both being
        // null, returns early.
        String identify = intent.getStringExtra("identify");
        Log.logVerbose(logTag, "onNewIntent : " + identify);
        if (TextUtils.equals(identify, targetIdentify)) {
            return;
        }
        this.targetIdentify = identify;
        // The old pop is released before initViews replaces it and its views.
        imDetailPop.release();
        loadUserInfo();
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing releases the detail view's presenter.
        imDetailPop.pauseDetail();
    }

    @Override
    protected void onResume() {
        // The page id is set before super.onResume runs.
        BaseActivityCallback.pageId = "190";
        super.onResume();

    }

    @Override
    public void onKeyboardHidden() throws Exception {
        if (imDetailPop != null) {
            imDetailPop.setLoadingState(false, 0);
        }
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) throws Exception {
        if (imDetailPop != null) {
            imDetailPop.setLoadingState(true, keyboardHeight);
        }
    }

    @Override
    public void onResult(Parser httpResult) throws Exception {
        // Only AppMsgParser results with mode -273 act here; every other result is ignored.
        if (httpResult instanceof AppMsgParser) {
            if (httpResult.getMode() == -273) {
                if (consumeAlertPop == null) {
                    consumeAlertPop = new VertConsumeAlertPop(this, popStack);
                }
                consumeAlertPop.loadConsumeAlert();
                popStack.setStackOptions(false, false).show(consumeAlertPop)
                        .showAtGravityOnly(Gravity.BOTTOM);
            }
        }
    }
}
