/*
 * Drives the "me" tab: it builds five view groups (top info, follow/fan, money, room, settings)
 * over one inflated layout and keeps them in step with the account state held in MeshowSetting. In
 * onActivityCreated it registers itself with HttpMessageDump under an alias, and onDestroy
 * unregisters it. Parsers delivered through that registration reach onResult, which dispatches on
 * the parser mode to update single groups or redraw. refreshView is the central redraw path: it
 * refreshes the groups and, for a logged-in user, starts the package request, reloads the cached
 * profile and may load the task list. The groups are created in initViews, so refreshView and most
 * onResult branches rely on initViews having run first.
 */
package com.galmeto.meshow.main.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.sns.ErrorCode;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.FinishTaskParser;
import com.galmeto.kkcommon.sns.http.parser.GetRewardParser;
import com.galmeto.kkcommon.sns.http.parser.GetUserTaskListParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.ProfileParser;
import com.galmeto.kkcommon.sns.http.parser.UserProfileParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetPersonInfoReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserReceivePackageListReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetUserTaskListReq;
import com.galmeto.kkcommon.struct.GoldTaskInfo;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.struct.UserReceivePackages;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLoginDBHelper;
import com.galmeto.meshow.retrievepw.ForgotPassWordActivity;
import com.galmeto.meshow.struct.FamilySpecificInfo;

import java.util.ArrayList;
import java.util.Date;

public class MeFragment extends Fragment implements IHttpCallback<Parser> {

    /**
     * Log tag used here and by FamilyInfoCallback.
     */
    static final String TAG = MeFragment.class.getSimpleName();
    /**
     * Kept across view destruction so onCreateView can hand back the same tree instead of
     * inflating a new one.
     */
    private View rootView;
    /**
     * True when onCreateView returned the retained tree; onActivityCreated then keeps the existing
     * groups, which are still bound to these same views.
     */
    private boolean viewReused;

    private MeRoomGroup roomGroup;//房间信息组
    private MeSetGroup setGroup;// 设置组
    private MeTopInfoGroup topInfoGroup;// 头像组
    private MeMoneyGroup moneyGroup;// 我的钱包组
    private MeFollowFanGroup followFanGroup;
    private FamilySpecificInfo familyInfo;// 家族信息
    private UserMedal userMedal;//用户勋章信息
    private NameCardInfo nameCardInfo;//用户信息
    /**
     * Alias returned by the HttpMessageDump registration; null means not registered, and onDestroy
     * resets it so a later onActivityCreated registers again.
     */
    private String httpTag;

    private CustomProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view can have only one parent, and adding one that still has a parent throws
        // IllegalStateException, so the retained tree is detached first. A retained tree with no
        // parent falls through and is inflated again.
        if (rootView != null && rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
            viewReused = true;
            return rootView;
        }
        rootView = inflater.inflate(R.layout.kk_activity_me, container, false);
        viewReused = false;
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Guarded so that repeated onActivityCreated calls on the same instance add only one
        // callback.
        if (httpTag == null) {
            httpTag = HttpMessageDump.getInstance().addCallbackWithAlias(this, "MeFragment");
        }
        // On reuse, the groups, dialog and the first requests from the earlier pass stay in place,
        // so nothing is rebuilt.
        if (viewReused) return;
        initViews();
        refreshView();
        // The live-apply status check runs only when the release config enables logging.
        if (ReleaseConfig.isLogEnabled) {
            ApplyLiveHelper.getInstance().checkStatusNow();
        }
    }

    private void loadUserTaskList() {
        // The result goes to handleUserTaskList, which sets the money group's task remind icon.
        HttpTaskManager.getInstance().submit(new GetUserTaskListReq(getActivity(), this::handleUserTaskList));
    }

    /**
     * <p> <p>显示数据</p> </p>
     * */
    private void refreshView() {
        Log.logDoTaskMsgIn(TAG, "this is Visitor or not ===========" + MeshowSetting.getInstance().isVisitor());
        // All group fields are dereferenced without null checks, so this needs initViews to have
        // run.
        topInfoGroup.refresh();
        roomGroup.updateVisibility();
        moneyGroup.refreshNobilityLabel();

        // Visitors get the follow/fan row and the task remind hidden. Logged-in users trigger the
        // package request and a profile reload, and the task list is requested only when the
        // configured task mode equals 1.
        if (MeshowSetting.getInstance().isVisitor()) {
            followFanGroup.setVisible(false);
            moneyGroup.setRemindVisible(false);
		} else {
			requestReceivePackages();
			applyUserInfo();
			followFanGroup.setVisible(true);
			if(AppConfig.getInstance().getConfig().getTaskMode() == 1) {
				loadUserTaskList();
			}
        }
    }

    /**
     * 账号未绑定手机的提醒对话框
     * */
    private void showCheckPhoneDialog() {
        // The notify time is stored before the dialog is shown, so the configured interval
        // restarts whichever button the user picks.
        if (!isPhoneCheckRequired()) return;

        UserLoginDBHelper.getInstance().updateBindNotifyTime();
        KKDialog dialog = new KKDialog.Builder(getActivity())
                .setMessage(getResources().getString(R.string.kk_ask_check_phone))
                .setPositiveButton(R.string.kk_more_count_check, dialog1 -> openForgotPassword(dialog1))
                .setNeutralButton(R.string.kk_next_time)
                .create2();
        dialog.show();
    }

    /**
     * True as soon as any task has priority 1. A null or empty list gives false.
     */
    private boolean hasUnfinishedTask(ArrayList<GoldTaskInfo> taskInfos) {
        if (taskInfos != null && taskInfos.size() > 0) {
            for (GoldTaskInfo taskInfo : taskInfos) {
                if (taskInfo.priority == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A stored time of 0 never prompts. A stored time of -1 stores a fresh time and skips this
     * once. Any other value is a millisecond timestamp that is compared against the configured day
     * count.
     */
    private boolean isPhoneCheckRequired() {
        long lastBindNotifyTime = UserLoginDBHelper.getInstance().getBindNotifyTime();
        if (lastBindNotifyTime == 0) return false;

        boolean phoneCheckRequired = false;
        if (lastBindNotifyTime != -1) {
            int checkPhoneTimeInDays = AppConfig.getInstance().getConfig().getDaysShowBind();

            // A configured day count of -1 turns the prompt off.
            if (checkPhoneTimeInDays == -1) return false;

            // The 1000L literal makes the product a long, so the day count cannot overflow int
            // arithmetic. With 3 days the offset is 3 * 86,400,000 = 259,200,000 ms added to the
            // last notify time.
            Date lastNotifyDate = new Date(lastBindNotifyTime + (checkPhoneTimeInDays * 1000L * 3600 * 24));
            Date currentDate = new Date(System.currentTimeMillis());

            // The check uses "not before", so a current time exactly equal to the due time already
            // counts as due.
            if (!currentDate.before(lastNotifyDate)) {
                phoneCheckRequired = true;
            }
        } else {
            // -1: reset the notify time and skip the prompt this time
            UserLoginDBHelper.getInstance().updateBindNotifyTime();
        }

        return phoneCheckRequired;
    }

    /**
     * Only a successful list changes the icon; a failure leaves its current state unchanged.
     */
    private void handleUserTaskList(GetUserTaskListParser parser) throws Exception {
        if (parser.isSuccess()) {
            if (moneyGroup != null) {
                moneyGroup.setRemindVisible(hasUnfinishedTask(parser.tasks));
            }
        }
    }

    private void openForgotPassword(KKDialog dialog) {
        Intent intent = ForgotPassWordActivity.createPhoneIdentifyIntent(getActivity());
        // The SMS type is passed as-is to the phone identify screen.
        intent.putExtra("phoneSmsType", 40000025);
        startActivity(intent);
    }

    private void requestReceivePackages() {
        HttpTaskManager.getInstance().submit(new GetUserReceivePackageListReq(new IHttpCallback<ObjectValueParser<UserReceivePackages>>() {
            @Override
            public void onResult(ObjectValueParser<UserReceivePackages> parser) throws Exception {
                // Only a success triggers the money refresh; the package list itself is not read
                // here.
                if (parser.isSuccess()) {
                    moneyGroup.refreshMoney();
                }
            }
        }));
    }

    private void handleProfile(ProfileParser parser) throws Exception {
        if (parser.isSuccess()) {
            // The profile comes from GetPersonInfoReq, which onResume issues for logged-in users.
            topInfoGroup.updateProfile(parser.myProfile);
            followFanGroup.updateCounts();
            roomGroup.updateVisibility();
        }
    }

    /**
     * 加载用户信息
     */
    private void applyUserInfo() {
        // nameCardInfo is cached here. The 10005001 branch of onResult reads it after a null
        // check, and it is set only on the logged-in path of refreshView.
        moneyGroup.refreshBonus();

        Log.logVerbose(TAG, "setUserInfo");
        // Reads the stored profile, so it must be present for a logged-in user.
        nameCardInfo = MeshowSetting.getInstance().getUserProfile();
        // Picks the medal with id 1 from the profile's medal list.
        userMedal = UserMedal.findByMedalId(nameCardInfo.getMedalList(), 1);
        followFanGroup.updateCounts();
    }

    private void requestPersonInfo() {
        HttpTaskManager.getInstance().submit(new GetPersonInfoReq(getActivity(),
                MeshowSetting.getInstance().getUserId(), (IHttpCallback<ProfileParser>) this::handleProfile));
    }

    private void initViews() {
        // One progress dialog is created per initViews and handed to the top info group; onDestroy
        // dismisses it and drops it.
        progressDialog = new CustomProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);

        // When the view is rebuilt, the old room group is released and the old follow/fan listener
        // is removed before the fields are replaced, so the old groups stop reacting.
        if (roomGroup != null) {
            roomGroup.release();
        }
        if (followFanGroup != null) {
            followFanGroup.unregisterListener();
        }
        topInfoGroup = new MeTopInfoGroup(getContext(), rootView.findViewById(R.id.me_topinfo_group), progressDialog);
        followFanGroup = new MeFollowFanGroup(getContext(), rootView.findViewById(R.id.follow_fan_group));
        moneyGroup = new MeMoneyGroup(getContext(), rootView.findViewById(R.id.me_money_group));
        roomGroup = new MeRoomGroup(getContext(), rootView.findViewById(R.id.me_room_group));
        setGroup = new MeSetGroup(getContext(), rootView.findViewById(R.id.me_set_group));

        // Teenager mode hides these parts when they are built. Modes -65264 and -65248 in onResult
        // hide and show the same parts later.
        if (TeenagerManager.isTeenagerMode()) {
            moneyGroup.hide();
            roomGroup.hide();
            setGroup.hideHelpPanel();
        }

        if (!MeshowSetting.getInstance().isVisitor()) {
            requestReceivePackages();
        }
    }

    @Override
    public void onResult(Parser parser) {
        // AppMsgParser messages are switched on their mode. All other parsers go through the
        // else-if chain below, and each branch there checks the concrete parser type or casts to
        // it.
        if (parser instanceof AppMsgParser) {
            switch (parser.getMode()) {
                case -65501:
                    refreshView();
                    break;
                case -65450:
                    // This mode redraws only for logged-in users.
                    if (MeshowSetting.getInstance().isVisitor()) break;
                    refreshView();
                    break;
                case -122:
                    KKNullCheck.ifNotEmpty(moneyGroup, it -> it.setBonusCount(CommonSetting.getInstance().getMoney()));
                    break;
                case 10005030:
                    moneyGroup.updateBonusCount((AppMsgParser) parser);
                    break;
                case -274:
                    NameCardInfo myProfile = MeshowSetting.getInstance().getUserProfile();
                    topInfoGroup.updateProfile((myProfile));
                    followFanGroup.updateCounts();
                    break;
                case -65516:
                    // Clears the cached medal and family info and the money group before the
                    // redraw, then syncs the stealth switch.
                    userMedal = null;
                    familyInfo = null;
                    moneyGroup.clear();
                    refreshView();
                    topInfoGroup.updateStealthSwitch();
                    break;
                case -65264:
                    KKNullCheck.ifNotEmpty(roomGroup, it -> it.hide());
                    KKNullCheck.ifNotEmpty(moneyGroup, it -> it.hide());
                    KKNullCheck.ifNotEmpty(setGroup, it -> it.hideHelpPanel());
                    break;
                case -65248:
                    KKNullCheck.ifNotEmpty(roomGroup, it -> it.show());
                    KKNullCheck.ifNotEmpty(moneyGroup, it -> it.show());
                    KKNullCheck.ifNotEmpty(setGroup, it -> it.showHelpPanel());
                    break;
                case 10001008: {
                    // Each field is copied into MeshowSetting only when it carries a value: sex
                    // -1, an empty nickname or empty followed ids keep the stored value.
                    UserProfile profile = (UserProfile) ((AppMsgParser) parser).getData();
                    if (profile.getSex() != -1) {
                        MeshowSetting.getInstance().setSex(profile.getSex());
                    }
                    String nickname = profile.getNickName();
                    if (!TextUtils.isEmpty(nickname)) {
                        MeshowSetting.getInstance().setNickName(nickname);
                    }
                    if (!TextUtils.isEmpty(profile.getFollowedIds())) {
                        MeshowSetting.getInstance().setFollowIds(profile.getFollowedIds());
                    }

                    refreshView();
                    break;
                }
            }
        } else if (parser.getMode() == 51010303) {
            if (parser instanceof GetRewardParser) {
                if (parser.isSuccess()) {
                    if (moneyGroup != null) {
                        moneyGroup.setRemindVisible(hasUnfinishedTask(((GetRewardParser) parser).tasks));
                    }
                }
            }
        } else if (parser.getMode() == 51010302) {
            if (parser instanceof FinishTaskParser) {
                if (parser.isSuccess()) {
                    if (moneyGroup != null) {
                        moneyGroup.setRemindVisible(hasUnfinishedTask(((FinishTaskParser) parser).tasks));
                    }
                }
            }
        } else if (parser.getMode() == 10005057) {

            topInfoGroup.onStealthResult(parser.getResultCode());

        } else if (parser.getMode() == 20010013 || parser.getMode() == 10091) {
            Log.logDoTaskMsgIn(TAG, "onMsg->NATIVE_REFRESH_MONEY/HTTP_GET_USER_FIRST_RECHARGE_INFO");
            moneyGroup.setBonusCount(MeshowSetting.getInstance().getMoney());
        } else if (parser.getMode() == 10005002) {
            // Result codes 0 and 30001047 both apply the profile, but the nickname is stored only
            // for 0. Any other code, or a missing "profile" extra, changes nothing and does not
            // redraw.
            if (parser.getResultCode() == 0L
                    || parser.getResultCode() == 30001047L) {
                UserProfile profile = (UserProfile) parser.getExtra("profile");
                if (profile == null) {
                    return;
                }
                if (profile.getSex() != -1)
                    MeshowSetting.getInstance().setSex(profile.getSex());
                if (parser.getResultCode() == 0L) {
                    // 更新本地昵称
                    String _nickName = profile.getNickName();
                    if (_nickName != null)
                        MeshowSetting.getInstance().setNickName(_nickName);
                }
                if (profile.getFollowedIds() != null) {
                    MeshowSetting.getInstance().setFollowIds(profile.getFollowedIds());
                }

                refreshView();
            }
        } else if (parser.getMode() == 10001043) {
            if (parser.isSuccess()) {
                // Even here the dialog still passes through isPhoneCheckRequired, so the day
                // interval applies.
                if (Util.needsPhoneBind()) {
                    showCheckPhoneDialog();
                }
            }
        } else if (parser.getMode() == 10005001) {
            if (parser.isSuccess()) {
                // The profile is accepted only when a card is already cached, which happens only
                // after applyUserInfo, and only when it has the same user id.
                if (nameCardInfo != null && nameCardInfo.getUserId() == ((UserProfileParser) parser).nameCardInfo.getUserId()) {
                    nameCardInfo = ((UserProfileParser) parser).nameCardInfo;
                    refreshView();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The person info request and the phone prompt are for logged-in users only. The prompt is
        // skipped once MeshowSetting marks the phone check as done.
        if (!MeshowSetting.getInstance().isVisitor()) {
            // 必要的时候更新用户信息
            requestPersonInfo();
            if (!MeshowSetting.getInstance().isPhoneCheckDone()) {
                if (Util.needsPhoneBind()) {
                    showCheckPhoneDialog();
                }
            }
        }
        // These calls assume initViews has run.
        topInfoGroup.updateStealthSwitch();
        moneyGroup.refreshBonusCount();

        if (roomGroup != null) {
            roomGroup.updateVisibility();
        }
        refreshView();

        // 统计页面
        MeshowUtilActionEvent.insertNormalPage(getActivity(), "217", "99");

    }

    @Override
    public void onPause() {
        super.onPause();
        // 统计页面
        MeshowUtilActionEvent.insertNormalPage(getActivity(), "217", "97");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering with the alias stops onResult from being called on this fragment after it
        // is destroyed.
        HttpMessageDump.getInstance().unregister(httpTag);
        httpTag = null;

        // The dialog is dismissed only if it is showing, then dropped.
        if (null != progressDialog) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
        progressDialog = null;

        // Same teardown as in initViews, so that neither group keeps a listener after destruction.
        if (roomGroup != null) {
            roomGroup.release();
        }
        if (followFanGroup != null) {
            followFanGroup.unregisterListener();
        }
    }

    /**
     * Callback for a family info request; the creator sets fragment and index. On a nonzero result
     * code it logs the code and shows the ErrorCode message for it, using the fragment's activity,
     * so fragment must be set before a failure arrives.
     */
    static class FamilyInfoCallback implements IHttpCallback<ObjectValueParser<FamilySpecificInfo>> {

        MeFragment fragment;
        int index;

        @Override
        public void onResult(ObjectValueParser<FamilySpecificInfo> parser) throws Exception {
            long resultCode = parser.getResultCode();
            if (resultCode == 0L) {
                int position = index;
                MeshowSetting.getInstance().getFamilyId();
            } else {
                Log.logError(MeFragment.TAG, "get family info error->" + resultCode);
                Util.showLegacyToast(fragment.getActivity(),
                        ErrorCode.getErrorMessage(resultCode));
            }
        }
    }
}
