/*
 * Abstract settings popup for a one-to-one IM conversation, offering pin, shield, report, follow
 * and profile actions; subclasses supply the layout, pop type and user info. The constructor
 * registers the instance with HttpMessageDump, so follow and unfollow responses arrive in onResult
 * and refresh the follow button. release() undoes that registration. getView inflates the layout
 * once and reads the initial pin and shield state from IMConversationSetting and the friendship
 * manager. Outcomes reach the host through the listener, settingCallback and reportCallback, so
 * these need to be set before the user acts.
 */
package com.galmeto.bangim.app.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.bangim.ImGlobal;
import com.galmeto.bangim.R;
import com.galmeto.bangim.app.common.ImUtil;
import com.galmeto.bangim.app.common.model.RemoveTopPrivateSessionTask;
import com.galmeto.bangim.app.common.model.SetTopPrivateSessionTask;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.CancelFollowParser;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.CancelFollowReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;
import com.galmeto.kkcommon.struct.CommitReportV2;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkim.IMConversationSetting;
import com.galmeto.kkim.common.KV2TIMFriendShipManager;
import com.galmeto.kkim.common.KV2TIMUserInfo;
import com.galmeto.kkim.common.KV2TIMUserInfoCache;
import com.galmeto.kkim.util.IMDetailUtilKt;

public abstract class BaseIMSettingPopView implements RoomPopable, IHttpCallback<Parser> {
    private View rootView;
    private View backButton;
    private TextView setTopView;
    private TextView shieldView;
    protected TextView followButton;
    protected Context context;
    protected RoomPopStack popStack;
    protected String targetUserId;
    /**
     * Read only when getView first inflates the layout, so setDisplayMode has no effect on the
     * back button once the view exists.
     */
    public int displayMode = IMDetailUtilKt.getDefaultType();
    private final Handler mainHandler;
    /**
     * The key returned at registration; release() needs it to unregister, and until then this
     * popup keeps receiving HTTP results.
     */
    private final String dumpKey;
    private boolean isSelfProfile = false;
    private IMDetailSettingPopListener listener;
    Callback1<CommitReportV2> reportCallback;
    SettingCallback settingCallback;

    public BaseIMSettingPopView(Context context, RoomPopStack popStack, String targetUserId) {
        this.context = context;
        this.popStack = popStack;
        this.targetUserId = targetUserId;
        this.mainHandler = new Handler(context.getMainLooper());
        // 注册httpCallback
        this.dumpKey = HttpMessageDump.getInstance().addCallback(this);
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getAnimStyle() {
        // The animation style reuses the subclass's pop type value.
        return getPopType();
    }

    public abstract int getPopType();

    @Override
    public void release() {
        HttpMessageDump.getInstance().unregister(this.dumpKey);
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    public interface IMDetailSettingPopListener {
        void onProfileClick(Context context, KV2TIMUserInfo kv2TIMUserInfo);

        void onCloseRequested();

        void onShieldChanged(boolean shielded);
    }

    public interface SettingCallback {
        void onTopChanged(boolean isTop);

        void onShieldToggled(boolean isShielded);
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public View getView() {
        // The view is built once; later calls return the cached view without re-reading the pin or
        // shield state.
        if (rootView != null) {
            return rootView;
        }

        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);

        // Views are found by resource name, so each layout from getLayoutId must define back_btn,
        // set_top, shield, set_report, cancel_btn, kk_im_follow and the namecard ids.
        backButton = rootView.findViewById(
                ResourceUtil.getIdByName("back_btn")
        );

        // only show back button in default mode
        if (displayMode == IMDetailUtilKt.getDefaultType()) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(this::onBackClicked);

        setTopView = rootView.findViewById(
                ResourceUtil.getIdByName("set_top")
        );
        // The selected flag also stores the current value; onSetTopClicked inverts it to choose
        // between pinning and unpinning.
        boolean isTop = IMConversationSetting.getInstance().isTop(targetUserId);
        setTopView.setSelected(isTop);
        if (isTop) {
            setTopView.setText(ResourceUtil.getStringById(R.string.kk_im_topped));
        } else {
            setTopView.setText(ResourceUtil.getStringById(R.string.kk_im_set_top));
        }
        setTopView.setOnClickListener(this::onSetTopClicked);

        shieldView = rootView.findViewById(
                ResourceUtil.getIdByName("shield")
        );
        // As with pinning, the selected flag holds the shield state that onShieldClicked toggles.
        boolean isShielded = KV2TIMFriendShipManager.Companion.getInstance().isBlackListed(targetUserId);
        shieldView.setSelected(isShielded);
        if (isShielded) {
            shieldView.setText(ResourceUtil.getStringById(R.string.kk_im_shielded));
        } else {
            shieldView.setText(ResourceUtil.getStringById(R.string.kk_im_shield));
        }
        shieldView.setOnClickListener(this::onShieldClicked);

        // When getCurrentUserInfo returns null, the avatar, name and namecard click are all left
        // unbound.
        bindUserInfo();

        rootView.findViewById(
                ResourceUtil.getIdByName("set_report")
        ).setOnClickListener(this::onReportClicked);

        rootView.findViewById(
                ResourceUtil.getIdByName("cancel_btn")
        ).setOnClickListener(this::onCancelClicked);

        followButton = rootView.findViewById(
                ResourceUtil.getIdByName("kk_im_follow")
        );
        refreshFollowUi();

        return rootView;
    }

    private void updateFollowButton() {
        KV2TIMUserInfo currentUser = getCurrentUserInfo();
        if (currentUser == null) {
            return;
        }

        // Counts as followed if any condition holds: the user is a visitor, the target is in the
        // follow list, the target was followed from IM on the same calendar day as the last IM
        // follow, or ImGlobal.isValidPercent accepts the parsed id. For example, an IM-only follow
        // made yesterday no longer counts today.
        boolean isFollow = CommonSetting.getInstance().isVisitor() ||
                (CommonSetting.getInstance().hasInFollows(currentUser.getUserId())) ||
                ((Util.isSameDay(System.currentTimeMillis(), CommonSetting.getInstance().getLastImFollowTime())
                        && CommonSetting.getInstance().hasInImFollow(currentUser.getUserId()))) ||
                ImGlobal.isValidPercent(ImUtil.parseBangId(targetUserId));

        followButton.setSelected(isFollow);
        // For the user's own profile, the button shows the self label with no icon, whatever the
        // follow state.
        if (isSelfProfile) {
            followButton.setText(ResourceUtil.getStringById(R.string.kk_im_self));
            followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            if (isFollow) {
                followButton.setText(ResourceUtil.getStringById(R.string.kk_im_followed));
                followButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                followButton.setText(ResourceUtil.getStringById(R.string.kk_im_follow));
                followButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.kk_im_follow_icon, 0, 0, 0);
            }
        }

        // The lambda captures isFollow from this refresh, so taps before the server replies repeat
        // the same request; onResult re-runs this method to install the new value.
        followButton.setOnClickListener(v -> onFollowClicked(isFollow, v));
    }

    private void bindUserInfo() {
        ImageView avatarView = rootView.findViewById(
                ResourceUtil.getIdByName("kk_im_detail_avatar_image")
        );

        KV2TIMUserInfo user = getCurrentUserInfo();
        if (user != null) {
            // The gender placeholder is used as the error image when the avatar fails to load.
            int defaultRes = ResourceUtil.getGenderPlaceholderRes(user.getGender());

            GlideUtil.loadImageWithConfig(avatarView,
                    user.getAvatar256(),
                    null,
                    request -> GlideUtil.withCrossFade(request).setErrorResId(defaultRes));

            TextView nameCardNameView = rootView.findViewById(
                    ResourceUtil.getIdByName("kk_im_detail_namecard_name")
            );
            nameCardNameView.setText(user.getName());

            bindNamecardClick();
        }
    }

    public abstract KV2TIMUserInfo getCurrentUserInfo();

    private void submitReport(boolean shouldBlock) {
        // Without a report callback there is nowhere to deliver the report, so nothing is built
        // and no user lookup starts.
        if (reportCallback == null) return;

        CommitReportV2 reportRequest = new CommitReportV2();
        reportRequest.reportType = 4;
        // The reporter's own id and nickname go in first; the target's details arrive
        // asynchronously in fillReportAndCallback.
        reportRequest.reportIdValue = CommonSetting.getInstance().getUserId();
        reportRequest.targetNameText = CommonSetting.getInstance().getNickName();

        KV2TIMUserInfoCache.getInstance().getUserInfoAsync(targetUserId, v2Info ->
                fillReportAndCallback(reportRequest, shouldBlock, v2Info));
    }

    private void fillReportAndCallback(final CommitReportV2 reportRequest,
                                      final boolean block,
                                      final KV2TIMUserInfo v2Info) {
        // The target's user id goes into liveId and its name into description before the host
        // callback receives the finished request.
        reportRequest.liveId = v2Info.getUserId();
        reportRequest.description = v2Info.getName();
        reportCallback.invoke(reportRequest);

        if (block) {
            // performClick runs the normal onShieldClicked path, which toggles the current state
            // rather than forcing it on.
            shieldView.performClick();
        }
    }

    private void onSetTopClicked(View view) {
        // The requested state is the inverse of the current one; the view itself changes only in
        // onSetTopResult, after the server confirms.
        boolean targetTopState = !setTopView.isSelected();

        IHttpCallback onSetTop = v2Parser -> onSetTopResult(targetTopState, v2Parser);

        if (targetTopState) {
            HttpTaskManager.getInstance().submit(new SetTopPrivateSessionTask(
                    ImUtil.parseBangId(targetUserId), onSetTop
            ));
        } else {
            HttpTaskManager.getInstance().submit(new RemoveTopPrivateSessionTask(
                    ImUtil.parseBangId(targetUserId), onSetTop
            ));
        }

        // This page event is logged on every tap, before any server result arrives.
        MeshowUtilActionEvent.insertNormalPage(context, "191", "19102");
    }

    private void onSetTopResult(boolean top, Parser parser) throws Exception {
        // On a null or failed result, nothing changes: no local setting, no view update, no toast
        // and no dismissal.
        if (parser == null || !parser.isSuccess()) {
            return;
        }
        // The state is saved locally and the host is notified before the view and toast update,
        // and the popup then closes.
        IMConversationSetting.getInstance().setTop(targetUserId, top);
        if (settingCallback != null) {
            settingCallback.onTopChanged(top);
        }

        setTopView.setSelected(top);
        if (top) {
            setTopView.setText(ResourceUtil.getStringById(R.string.kk_im_topped));
        } else {
            setTopView.setText(ResourceUtil.getStringById(R.string.kk_im_set_top));
        }

        Util.showToastById(top ? R.string.kk_im_set_top_success : R.string.kk_im_cancel_top_success);

        if (popStack != null) {
            popStack.dismissCurrent();
        }
    }

    private void onShieldClicked(View v) {
        // Unlike pinning, shielding updates at once: the view flips and the blacklist call is made
        // without waiting for any reply. The setting callback fires before the blacklist change
        // and the listener fires after it.
        boolean isShield = !shieldView.isSelected();
        shieldView.setSelected(isShield);
        if (settingCallback != null) {
            settingCallback.onShieldToggled(isShield);
        }

        if (isShield) {
            KV2TIMFriendShipManager.Companion.getInstance().addToBlackList(targetUserId);
            shieldView.setText(ResourceUtil.getStringById(R.string.kk_im_shielded));
        } else {
            KV2TIMFriendShipManager.Companion.getInstance().unblockUser(targetUserId);
            shieldView.setText(ResourceUtil.getStringById(R.string.kk_im_shield));
        }

        if (listener != null) {
            listener.onShieldChanged(isShield);
        }

        MeshowUtilActionEvent.insertNormalPage(context, "191", "19103");

        if (popStack != null) {
            popStack.dismissCurrent();
        }
    }

    /**
     * These requests take no callback here; their results come back through HttpMessageDump to
     * onResult, matched by mode.
     */
    private void onFollowClicked(boolean isFollow, View v) {
        if (isFollow) {
            HttpTaskManager.getInstance().submit(new CancelFollowReq(context,
                    ImUtil.parseBangId(targetUserId)));
        } else {
            HttpTaskManager.getInstance().submit(new FollowReq(context,
                    ImUtil.parseBangId(targetUserId), 0L));
        }
    }

    private void bindNamecardClick() {
        rootView.findViewById(
                ResourceUtil.getIdByName("kk_im_detail_namecard_layout")
        ).setOnClickListener(this::onNamecardClicked);
    }

    private void onReportClicked(View v) {
        if (popStack != null) {
            // The popup closes before the report is built, and the report continues
            // asynchronously.
            popStack.dismissCurrent();
        }

        submitReport(false);
    }

    private void onNamecardClicked(View v) {
        // When the app is restricted, a toast is shown and the listener is never called.
        if (KKCommonApplication.getInstance().isRestricted()) {
            Util.showToastById(R.string.kk_im_profile_unavailable);
            return;
        }
        if (listener != null) {
            KV2TIMUserInfo current = getCurrentUserInfo();
            listener.onProfileClick(context, current);
            // The profile is opened first, and then the host is asked to close this popup.
            listener.onCloseRequested();
        }
    }

    private void onCancelClicked(View v) {
        if (listener != null) {
            listener.onCloseRequested();
        }
    }

    private void onBackClicked(View v) {
        if (listener != null) {
            listener.onCloseRequested();
        }
    }

    public void setListener(IMDetailSettingPopListener popListener) {
        this.listener = popListener;
    }

    public void setSettingCallback(SettingCallback callback) {
        this.settingCallback = callback;
    }

    public void setReportCallback(Callback1<CommitReportV2> callback) {
        this.reportCallback = callback;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void restoreWindowAlpha() {
        // reset alpha on any case
        Util.setWindowAlpha(context, 1.0f);
    }

    public abstract int getLayoutId();

    @Override
    public void onResult(Parser parser) throws Exception {
        // Each result is matched on both its mode and its parser class, so a success with an
        // unexpected parser type is ignored, as is every other mode.
        switch (parser.getMode()) {
            case 10003001:
                if (parser.isSuccess() && (parser instanceof FollowParser)) {
                    Util.showToastById(R.string.kk_im_follow_success);
                    refreshFollowUi();
                }
                break;

            case 10003002:
                if (parser.isSuccess() && (parser instanceof CancelFollowParser)) {
                    refreshFollowUi();
                    Util.showToastById(R.string.kk_im_unfollow_success);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Recomputes the follow state from CommonSetting and rebuilds the button's text, icon and
     * click listener.
     */
    private void refreshFollowUi() {
        updateFollowButton();
    }

}
