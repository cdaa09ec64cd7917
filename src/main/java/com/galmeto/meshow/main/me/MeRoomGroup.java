/*
 * Wires the room group of entries on the personal page to their click handlers and keeps some of
 * them shown or hidden from user and app settings. The constructor binds each entry and runs
 * updateVisibility once; onClick then dispatches by view id, posting analytics events and opening
 * activities, router URIs or web pages. The my-room entry chains the live helper, a
 * push-permission request and a verify-info request before it shows the room type popup. release
 * clears the ApplyLiveHelper singleton, so it belongs to the page's teardown.
 */
package com.galmeto.meshow.main.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.lxj.xpopup.XPopup;
import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.apply.ApplyLiveHelper;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.protect.TeenagerManager;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.http.GetUserVerifyInfoReq;
import com.galmeto.meshow.main.me.view.PlayRoomTypePop;
import com.galmeto.meshow.main.myfollow.MyLoveActivity;
import com.galmeto.meshow.main.mynamecard.EHMyLevelActivity;
import com.galmeto.meshow.room.sns.req.ActorPushPermissionReq;
import com.galmeto.meshow.struct.UserVerifyInfo;
import com.galmeto.meshow.zmcert.ApplyPersonalActivity;

// 个人页间距分装，包括 我的房间，我的等级，观看历史，礼物道具，房管房，兑换中心
class MeRoomGroup implements View.OnClickListener, TeenagerManager.TeenagerState {

    /**
     * Wall-clock time in ms of the last updateVisibility pass that ran; it starts at 0, so the
     * first call from bindViews always runs.
     */
    private long lastRefreshTime;
    private Context context;
    private RelativeLayout managerRoomLayout;
    private View rootView;
    private View myRecommenderView;
    private View propView;
    private View propsMallView;
    /**
     * Red dot on the welfare entry, set by updateVisibility from the user profile's
     * unreceived-point flag.
     */
    private View welfareRedDot;
    private View recommenderCenterView;

    MeRoomGroup(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        bindViews();
    }

    /**
     * Looks up each entry under rootView and routes its clicks to onClick; an id must match a case
     * label there, or taps on it fall to the default branch and do nothing. updateVisibility runs
     * last because it reads welfareRedDot and propsMallView, which are only assigned above it.
     */
    private void bindViews() {
        rootView.findViewById(R.id.manage_guard_room_panel).setOnClickListener(this);
        propView = rootView.findViewById(R.id.prop_rl);
        welfareRedDot = rootView.findViewById(R.id.welfare_center_red_iv);
        propView.setOnClickListener(this);
        rootView.findViewById(R.id.rl_erhai_xiu).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_room).setOnClickListener(this);
        propsMallView = rootView.findViewById(R.id.rl_props_mall);
        rootView.findViewById(R.id.rl_props_mall).setOnClickListener(this);
        rootView.findViewById(R.id.rl_my_level).setOnClickListener(this);
        rootView.findViewById(R.id.redemption_center).setOnClickListener(this);
        recommenderCenterView = rootView.findViewById(R.id.rl_recommender_center);
        recommenderCenterView.setOnClickListener(this);
        recommenderCenterView.setVisibility(View.GONE);
        myRecommenderView =  rootView.findViewById(R.id.rl_my_recommender);
        rootView.findViewById(R.id.rl_my_recommender).setOnClickListener(this);
        rootView.findViewById(R.id.rl_view_history).setOnClickListener(this);
        managerRoomLayout = rootView.findViewById(R.id.rl_manager_room);
        managerRoomLayout.setOnClickListener(this);
        managerRoomLayout.setVisibility(View.GONE);
        updateVisibility();
    }

    /**
     * show and hide act on the whole group root, while updateVisibility still decides which
     * entries inside it are visible.
     */
    public void show() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        rootView.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; the analytics calls that take a third argument pass
        // the current user id as a string.
        switch (v.getId()) {
            case R.id.manage_guard_room_panel: { // 守护和房管房
                Intent intentSetting = new Intent(context, MyLoveActivity.class);
                context.startActivity(intentSetting);
                MeshowUtilActionEvent.insertNormalPage(context, "217", "21708");
                break;
            }
            case R.id.rl_manager_room:
                UIRouter.getInstance().openUri(context,"KKComp://app/managerRoom",null);
                break;
            case R.id.prop_rl:
                UIRouter.getInstance().openUri(context,"KKComp://app/prop",null);
                MeshowUtilActionEvent.postParamList("718", "718006", String.valueOf(MeshowSetting.getInstance().getUserId()));
                break;

            case R.id.rl_erhai_xiu:
                Util.openChangeClothing(context);
                MeshowUtilActionEvent.postParamList("718", "718002", String.valueOf(MeshowSetting.getInstance().getUserId()));
                break;

            case R.id.rl_view_history: { // 观看历史
                UIRouter.getInstance().openUri(context,"KKComp://app/viewHistory",null);
                MeshowUtilActionEvent.postParamList("718", "718003", String.valueOf(MeshowSetting.getInstance().getUserId()));
                break;
            }

            // Runs a chain of async checks before going live: the live helper's readiness, then
            // push permission, then verification status. The room type popup appears only when all
            // of them pass. The 718012 event is posted before any check, so it is logged even when
            // the helper is null or a later check fails.
            case R.id.rl_my_room: { // 我的房间
                MeshowUtilActionEvent.postParamList("718", "718012", String.valueOf(MeshowSetting.getInstance().getUserId()));
                ApplyLiveHelper applyLiveHelper = ApplyLiveHelper.getInstance();
                // When getInstance returns null, the tap does nothing beyond the event above.
                if (applyLiveHelper != null) {
                    applyLiveHelper.goLive(context, new ApplyLiveHelper.GotoLiveListener() {
                        @Override
                        public void onReady() {
                            // A success with a non-null permission list moves on to the verify
                            // check; any other response falls to the else branch below.
                            ActorPushPermissionReq req = new ActorPushPermissionReq(context, MeshowSetting.getInstance().getUserId(), (parser) -> {
                                if (parser.isSuccess() && parser.getPushPermissions() != null) {
                                    onEmptyAction(context);
                                    HttpTaskManager.getInstance().submit(new GetUserVerifyInfoReq(context, resultObject -> {
                                        // A failed verify-info response ends the flow with no
                                        // toast or dialog.
                                        if (resultObject.isSuccess()) {
                                            UserVerifyInfo userVerifyInfo = (UserVerifyInfo) resultObject.getValue();
                                            // Status 2 leads on to the permission count check; any
                                            // other status shows the go-verify dialog.
                                            if (userVerifyInfo.verifyStatus == 2) {
                                                // A non-null but empty list still stops here: size 0
                                                // gives the toast and returns, while size 1 reaches
                                                // the popup.
                                                if (parser.getPushPermissions().size() == 0) {
                                                    Util.showToastById(R.string.kk_meshow_no_actor_push_permissions);
                                                    return;
                                                }
                                                //  正常的主播显示直播类型
                                                showRoomTypePopup(context);
                                            } else {
                                                // The positive button opens the verification page,
                                                // and the negative button has a null listener, so it
                                                // only closes the dialog.
                                                KKDialog.Builder builder = new KKDialog.Builder(context);
                                                builder.setMessage(context.getString(R.string.eh_need_verify));
                                                builder.setPositiveButton(context.getString(R.string.kk_go_verify), dialog -> {
                                                    openVerifyPage(dialog);
                                                }).setNegativeButton(context.getString(R.string.eh_cancel), null).create().show();
                                            }
                                        }
                                    }));
                                } else {
                                    //  最低身价不达标不允许直播
                                    if (parser.liveMinUserLevel != -1) {
                                        // A level of -1 shows nothing; any other value, such as 3,
                                        // is formatted into kk_meshow_no_money and shown in a
                                        // confirm dialog.
                                        Util.showConfirmDialog(context, Util.getStringWithArgs(R.string.kk_meshow_no_money, parser.liveMinUserLevel));
                                    }
                                }
                            });
                            // The request is only submitted here; the callback code above runs
                            // later, when the response arrives.
                            HttpTaskManager.getInstance().submit(req);
                        }

                        // Opens ApplyPersonalActivity with the extra Type set to 1.
                        private void openVerifyPage(KKDialog dialog) {
                            Intent intent = new Intent(context, ApplyPersonalActivity.class);
                            intent.putExtra("Type", 1);
                            context.startActivity(intent);
                        }

                        @Override
                        public void onStart() {

                        }
                    }, false, false, false);
                }
                break;
            }

            case R.id.redemption_center: // 礼物兑换中心
                // Visitors are sent to login, and the break skips both the event and the web page.
                if (MeshowSetting.getInstance().isVisitor()) {
                    UserLogin.startLogin(context);
                    break;
                }
                MeshowUtilActionEvent.postParamList("718", "718018");
                new WebViewBuilder().setContext(context).setUrl(MeshowServerConfig.REDEMPTION_CENTER.getUrl()).setTitle(ResourceUtil.getStringById(R.string.eh_redemption_center)).asAlternateMode().open();
                break;
            case R.id.rl_my_level: // 我的等级
                if (MeshowSetting.getInstance().isVisitor()) {
                    UserLogin.startLogin(context);
                    break;
                }
                MeshowUtilActionEvent.postParamList("718", "718013", String.valueOf(MeshowSetting.getInstance().getUserId()));

                Intent toPersonalCardIntent = new Intent(context, EHMyLevelActivity.class);
                // The extra carries the profile that MeshowSetting holds at tap time.
                toPersonalCardIntent.putExtra("intent_info", MeshowSetting.getInstance().getUserProfile());
                context.startActivity(toPersonalCardIntent);
                break;
            case R.id.rl_recommender_center: // 推荐者中心
                MeshowUtilActionEvent.postParamList("718", "718015", String.valueOf(MeshowSetting.getInstance().getUserId()));
                new WebViewBuilder().setContext(context)
                        .setUrl(MeshowServerConfig.RECOMMENDER_CENTER.getUrl())
                        .asDefaultMode()
                        .open();
                break;
            case R.id.rl_my_recommender: // 我的推荐者
                MeshowUtilActionEvent.postParamList("718", "718014", String.valueOf(MeshowSetting.getInstance().getUserId()));
                new WebViewBuilder().setContext(context)
                        .setUrl(MeshowServerConfig.MY_RECOMMENDER.getUrl())
                        .asDefaultMode()
                        .open();
                break;
            // Unlike the other web entries, this one posts no analytics event.
            case R.id.rl_props_mall:
                new WebViewBuilder().setContext(context)
                        .setUrl(MeshowServerConfig.PROPS_MALL.getUrl())
                        .setTitle(context.getString(R.string.eh_props_mall))
                        .asDefaultMode()
                        .open();
                break;
            default:
                break;
        }
    }

    /**
     * Works in two steps: jumpToUserLiveRoom hands back a room type through its callback, then a
     * PlayRoomTypePop over a dimmed shadow lets the user pick an action type.
     */
    private void showRoomTypePopup(Context context) {
        Util.jumpToUserLiveRoom(context, MeshowSetting.getInstance().getUserId(), EnterFromManager.FromItem.Home_On_Mic.buildName(), (roomType) -> {
            new XPopup.Builder(context).shadowBgColor(ContextCompat.getColor(context, R.color.kk_black_70)).asCustom(new PlayRoomTypePop(context, (actionType) -> {
                // Clears the application's paused flag, then enters the room with the user's own
                // id given for both id arguments and the chosen action type.
                KKCommonApplication.getInstance().setPaused(false);
                Util.enterRoomSimple(context, MeshowSetting.getInstance().getUserId(), MeshowSetting.getInstance().getUserId(), actionType, 2);
            })).show();
        });
    }

    /**
     * Throttled to one pass per second. With lastRefreshTime at 5000, a call at 5600 returns at
     * once (600 < 1000), and a call at 6000 runs (1000 is not < 1000). Skipped calls leave the
     * timestamp alone, so the window counts from the last pass that ran.
     */
    void updateVisibility() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastRefreshTime < 1000) { // 1秒内的重复调用直接忽略
            return;
        }
        lastRefreshTime = currentTime;

        // View history is visible only while live is enabled in MeshowSetting.
        rootView.findViewById(R.id.rl_view_history).setVisibility(MeshowSetting.getInstance().isLiveEnabled() ? View.VISIBLE : View.GONE);
        //福利中心的小红点
        if (MeshowSetting.getInstance().getUserProfile().isHaveUnRevPoint()) {
            welfareRedDot.setVisibility(View.VISIBLE);
        } else {
            welfareRedDot.setVisibility(View.GONE);
        }

        // The props mall entry follows the props-mall flag in the AppConfig config.
        if (AppConfig.getInstance().getConfig().isPropsMall()) {
            propsMallView.setVisibility(View.VISIBLE);
        } else {
            propsMallView.setVisibility(View.GONE);
        }
    }

    /**
     * Call this from the page's teardown; it clears the ApplyLiveHelper singleton that the my-room
     * case reads, not just this group's own state.
     */
    public void release() {
        ApplyLiveHelper.destroyInstance();
    }

    private void onEmptyAction(Context context) {

    }
}
