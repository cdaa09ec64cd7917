/*
 * Implements the KKService interface by passing each call on to this module's singletons, HTTP
 * requests, activities and dialogs. Network calls go through HttpTaskManager, and their parser
 * callbacks turn server results into plain values, maps or numeric codes for the caller's
 * callback. Several navigation methods wait for the top running activity and start a screen or
 * dialog from it. prepareMateInfo and gotoMateDialog share one ConfigMapDatabase key per user id,
 * so once that key is stored, both return early. checkPlayGame builds a map whose numeric values
 * carry a trailing "i", and jumpToPlayGame strips that suffix to pass them as ints.
 */
package com.galmeto.meshow.serviceimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galmeto.android.debug.sdk.util.AppUtils;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkbasiclib.callbacks.Callback4;
import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.PersonalRecommendMgr;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.login.LoginManager;
import com.galmeto.kkcommon.sns.http.parser.FollowParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.FollowReq;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.YImagePickUtil;
import com.galmeto.kkim.V2IMKit;
import com.galmeto.kkim.common.KV2TIMLoginManager;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.AccountDB;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.account.openplatform.AccountDBManager;
import com.galmeto.meshow.dynamic.DynamicDetailDialog;
import com.galmeto.meshow.dynamic.DynamicLimit;
import com.galmeto.meshow.dynamic.DynamicShortVideoDialog;
import com.galmeto.meshow.dynamic.DynamicVideoPlayerListener;
import com.galmeto.meshow.dynamic.TextureVideoPlayer;
import com.galmeto.meshow.dynamic.TopicActivity;
import com.galmeto.meshow.http.GetConfCertificationRewardReq;
import com.galmeto.meshow.http.GetMobileGuestUserReq;
import com.galmeto.meshow.http.GetNobilityStateReq;
import com.galmeto.meshow.http.GetUserVerifyInfoReq;
import com.galmeto.meshow.http.SendClientIdReq;
import com.galmeto.meshow.http.UserMateReq;
import com.galmeto.meshow.imageviewer.NewPhotoViewer;
import com.galmeto.meshow.main.Loading;
import com.galmeto.meshow.main.homeFrag.HomeTabManager;
import com.galmeto.meshow.main.more.ClearPKStateActivity;
import com.galmeto.meshow.main.more.RegisteredSuccessActivity;
import com.galmeto.meshow.main.playtogether.PlayActivity;
import com.galmeto.meshow.main.rank.RankActivity;
import com.galmeto.meshow.main.userguide.UserMateGuideManager;
import com.galmeto.meshow.room.sns.req.PlayTogetherReq;
import com.galmeto.meshow.struct.NewsTopic;
import com.galmeto.meshow.struct.PlayTogetherBean;
import com.galmeto.meshow.struct.UserMateInfo;
import com.galmeto.meshow.struct.UserVerifyInfo;
import com.galmeto.meshow.util.OAidHelper;
import com.galmeto.meshow.util.widget.PublishDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KKServiceImpl implements KKService {

    /**
     * Scans the list in order and returns a map for the first non-null entry whose type is 4, or
     * null if none matches; an empty list also gives null. Type and cataId get a trailing "i" so
     * jumpToPlayGame can pass them back as ints; for example, cataId 12 is stored as "12i".
     */
    private HashMap<String, String> getPlayCata(List<PlayTogetherBean.CataListBean> cataList) {
        for (int i = 0; i < cataList.size(); i++) {
            PlayTogetherBean.CataListBean cataListBean = cataList.get(i);
            if (cataListBean != null) {
                int type = cataListBean.getType();
                if (type == 4) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("key_play_type", cataListBean.getType() + "i");
                    data.put("key_play_post", cataListBean.getTitle_poster());
                    data.put("key_play_cataId", cataListBean.getCataId() + "i");
                    data.put("key_play_title", cataListBean.getTitle());
                    return data;
                }
            }
        }
        return null;
    }

    @Override
    public void checkPlayGame(Callback1<HashMap<String, String>> callback) {
        HttpTaskManager.getInstance().submit(new PlayTogetherReq(parser -> {
            if (parser.isSuccess()) {
                PlayTogetherBean playTogetherBean = parser.getPlayTogetherBean();
                List<PlayTogetherBean.CataListBean> cataList = playTogetherBean.getCataList();
                // 取 type 为 4 的条目，没有则回调 null
                HashMap<String, String> data = getPlayCata(cataList);
                callback.accept(data);
            } else {
                // A failed request and a catalog with no type-4 entry both reach the callback as
                // null, so callers cannot tell them apart.
                callback.accept((HashMap<String, String>) null);
            }

        }));
    }

    @Override
    public void jumpToPlayGame(Context context, HashMap<String, String> data) {
        // Any exception, such as null data, is caught and printed, and no activity is started.
        // A value ending in "i" that isn't a number is passed as a string.
        try {
            Intent intent = new Intent(context, PlayActivity.class);
            // Each key is copied unchanged as the extra name; for example, "key_play_cataId" with
            // "12i" becomes the int extra 12, while a title "abc" stays a string.
            for (String key : data.keySet()) {
                String value = data.get(key);
                // 以 "i" 结尾的值按整数传递
                if (value.endsWith("i")){
                    try {
                        // Exactly one trailing character is removed before parsing, so a value of
                        // just "i" leaves an empty string, fails to parse, and is passed as the
                        // string "i".
                        intent.putExtra(key, Integer.parseInt(value.substring(0,value.length() - 1)));
                    } catch (NumberFormatException nfe) {
                        intent.putExtra(key, value);
                    }
                } else {
                    intent.putExtra(key, value);
                }
            }
            context.startActivity(intent);
        } catch (Exception err) {
            err.printStackTrace();
        }


    }

    @Override
    public void prepareMateInfo() {
        // Any stored value under this per-user key, not only "1", counts as already handled and
        // ends the method.
        String key = "mate_user_id_key_" + CommonSetting.getInstance().getUserId();
        if (ConfigMapDatabase.getInstance().getString(key) != null) {
            return;
        }

        // 游客直接请求；其他用户需满足注册时效且开启个性化推荐
        if (CommonSetting.getInstance().isVisitor()
                || Util.isWithinDays(CommonSetting.getInstance().getRegisterTime(), 30) && PersonalRecommendMgr.isEnabled()) {
            // Because && binds tighter than ||, visitors always send the request, while other
            // users need both registration within 30 days and personal recommendation enabled.
            UserMateReq req = new UserMateReq(parser -> {
                UserMateInfo userMate = parser.getData();
                if (parser.isSuccess() && userMate != null) {
                    // Only the auto-enter case writes the key, so after a failed request or a mate
                    // without auto-enter, a later call requests again.
                    if (userMate.isAutoInRoom()) {
                        RoomNode roomNode = new RoomNode();
                        roomNode.roomSource = userMate.roomSource;
                        // The mate's room id fills both userId and roomId of the node.
                        roomNode.userId = roomNode.roomId = userMate.roomId;
                        roomNode.streamType = userMate.screenType;

                        // The node is stored on the application object under the autoInRoom key,
                        // not opened here.
                        KKCommonApplication.getInstance().putExtra(KKType.AppParamType.autoInRoom, roomNode);
                        // 缓存一个已经验证过
                        ConfigMapDatabase.getInstance().putValue(key, "1");
                    } else {
                        // Without auto-enter, the whole mate info is stored under "mateInfo" and
                        // the per-user key stays unset.
                        KKCommonApplication.getInstance().putExtra("mateInfo", userMate);
                    }
                }
            });
            HttpTaskManager.getInstance().submit(req);
        }
    }

    @Override
    public void gotoMateDialog() {
        // This is the same key prepareMateInfo writes, so an auto-enter result there also stops
        // the guide here.
        String key = "mate_user_id_key_" + CommonSetting.getInstance().getUserId();
        if (ConfigMapDatabase.getInstance().getString(key) != null) {
            return;
        }
        new UserMateGuideManager().checkAndShowMateGuide();
        // The key is written right after the guide check, whatever that check decided, so the
        // check runs only once per user while the value stays stored.
        ConfigMapDatabase.getInstance().putValue(key, "1");

    }

    @Override
    public void startLogin(Context context, Callback1<Intent> callback) {
        UserLogin.startWithAgreement(context, callback);

    }

    @Override
    public void saveAccount(int loginType, long userId, String userName, String phoneNumber, int sex, String thirdHeadPic, String uuid, String open_id, String userAvator, String sessionId) {
        // Arguments are copied field by field with some renames: thirdHeadPic goes to up, open_id
        // to unionid, and userAvator to avatar.
        AccountDB.Account account = new AccountDB.Account();
        account.loginType = loginType;
        account.userId = userId;
        account.userName = userName;
        account.phoneNumber = phoneNumber;
        account.sex = sex;
        account.up = thirdHeadPic;
        account.uuid = uuid;
        account.unionid = open_id;
        account.avatar = userAvator;
        account.sessionId = sessionId;
        AccountDBManager.getInstance().saveAccount(account);
    }

    @Override
    public void resetHomeTabManager() {
        // loadConfig runs only when the HomeTabManager instance exists; otherwise the call does
        // nothing.
        if (HomeTabManager.getInstance() != null) {
            HomeTabManager.getInstance().loadConfig();
        }
    }

    @Override
    public boolean isFollow(long userId) {
        if (CommonSetting.getInstance().hasInFollows(userId)) {
            return true;
        }
        return false;
    }

    @Override
    public void showRegisteredDialog(long userId, String token) {
        // If the top activity is the Loading screen, a logged-in non-visitor is logged out instead
        // of being shown the success screen, and a visitor gets no action.
        KKCommonApplication.getInstance().getTopRunningActivity(activity -> {
            if (activity instanceof Loading) {
                // 游客不跳转
                if (!CommonSetting.getInstance().isVisitor()) {
                    // A non-empty token selects LoginManager's logout; an empty or null token
                    // falls back to Util.logoutUser.
                    if (!TextUtils.isEmpty(MeshowSetting.getInstance().getToken())) {
                        LoginManager.getInstance().logout();
                    } else {
                        Util.logoutUser();
                    }
                }
            } else {
                Intent intent = new Intent(activity, RegisteredSuccessActivity.class);
                // Passes the new user id and token, and sets the flag that asks the screen to show
                // its login option.
                intent.putExtra("registere_user_id", userId);
                intent.putExtra("registere_token", token);
                intent.putExtra("registere_is_show_login", true);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public void viewPhoto(Context context, Object photos, int start) {
        Intent intent = new Intent(context, NewPhotoViewer.class);
        // photos must be an ArrayList, or the cast throws ClassCastException before the viewer
        // starts; start is passed as the starting index under viewStart.
        intent.putExtra("photos", (ArrayList<String>) photos);
        intent.putExtra("viewStart", start);
        context.startActivity(intent);
    }

    @Override
    public void openCamara(Context context, Callback1<List<String>> cb) {
        // Does nothing for a null callback or a context that is not an Activity, because the
        // picker takes an Activity; the callback is then never called.
        if (null != context && context instanceof Activity && null != cb) {
            YImagePickUtil.pickImagesWithPermission((Activity) context, true, cb);
        }
    }

    @Override
    public void showMultiSelect(Context context, int maxSize, Callback1<List<String>> cb) {
        if (null != context && context instanceof Activity && null != cb) {
            // Uses the same guard as openCamara; maxSize is passed to the picker unchanged.
            YImagePickUtil.pickImages((Activity) context, true, maxSize, cb);
        }
    }

    @Override
    public void jumpToTopicActivity(long topicId) {
        KKCommonApplication.getInstance().getTopRunningActivity(activity -> {
            Intent i = new Intent(activity, TopicActivity.class);
            NewsTopic topic = new NewsTopic();
            // The topic id travels in the publishTime field of an otherwise empty NewsTopic.
            topic.publishTime = topicId;
            i.putExtra("key_data", topic);
            activity.startActivity(i);
        });
    }

    @Override
    public void jumpToStarRankActivity() {
        KKCommonApplication.getInstance().getTopRunningActivity(activity -> {
            Intent i = new Intent(activity, RankActivity.class);
            i.putExtra("isGoStarRank", true);
            activity.startActivity(i);
        });
    }

    @Override
    public void jumpToDynamicPictureDetail(long newsId) {
        KKCommonApplication.getInstance().getTopRunningActivity(activity -> {
            DynamicDetailDialog dialog = new DynamicDetailDialog(activity);
            // The dialog gets an empty UserNews, and the id goes to showById.
            dialog.withNews(new UserNews()).showById(newsId);
        });
    }

    @Override
    public void jumpToDynamicVideoDetail(long newsId) {
        KKCommonApplication.getInstance().getTopRunningActivity(activity ->
                openDynamicVideoDialog(newsId, activity));
    }

    /**
     * Opens the short-video dialog for a single news id with a listener that supplies no player:
     * getVideoPlayer returns null, isPaused and isPrepared return false, the position is 0, and
     * the ready and stop events are ignored.
     */
    private void openDynamicVideoDialog(long id, Activity activity) {
        DynamicVideoPlayerListener videoPlayerListener = new DynamicVideoPlayerListener() {

            @Override
            public TextureVideoPlayer getVideoPlayer() {
                return null;
            }

            @Override
            public void onPlayerReady(TextureVideoPlayer player, long queryPausedId) {

            }

            @Override
            public void onPlayerStop() {

            }

            @Override
            public boolean isPaused() {
                return false;
            }

            @Override
            public boolean isPrepared() {
                return false;
            }

            @Override
            public long getCurrentPosition() {
                return 0;
            }
        };
        DynamicShortVideoDialog dialog = new DynamicShortVideoDialog(activity, videoPlayerListener);
        // showNewsList receives a null list, an empty UserNews and index 0, and then the id goes
        // to showForNews.
        dialog.showNewsList(null, new UserNews(), 0).showForNews(id);
    }


    @Override
    public void updateAccount(String userName, int sex) {
        // Updates the stored account of MeshowSetting's current user id; no id is passed in.
        AccountDBManager.getInstance().updateAccountInfo(MeshowSetting.getInstance().getUserId(), userName, sex);
    }


    @Override
    public void publishVideo(Object news, Context context) {
        // Posts to the context's main looper so the dialog is built on the UI thread even when
        // this is called from another thread; context must be an Activity and news a UserNews, or
        // the casts throw inside the posted task.
        new Handler(context.getMainLooper()).post(() -> {
            PublishDialog dialog = new PublishDialog((Activity) context);
            dialog.buildDialog();
            dialog.setDraftNews((UserNews) news);
            dialog.show();
        });
    }

    @Override
    public void showDynamicDetailDialog(Object news, Context context) {
        // Unlike publishVideo, this runs on the calling thread; news must be a UserNews.
        new DynamicDetailDialog(context).withNews((UserNews) news).show();
    }


    /**
     * Toggles between the test and release servers: logs out of the common session and both IM
     * layers, saves the new flag, reconfigures statistics, clears the home channels, requests a
     * new guest user, and then restarts the app.
     */
    @Override
    public void onServerChangeDebug() {
        CommonSetting.getInstance().logout();
        // The flag is flipped before it is saved and shown, so the saved status and the toast both
        // show the new value.
        ReleaseConfig.isTestRelease = !ReleaseConfig.isTestRelease;
        KV2TIMLoginManager.Companion.getLazyInstance().logout3();
        V2IMKit.logout2();
        CommonSetting.getInstance().saveDebugStatus(ReleaseConfig.isTestRelease);
        ReleaseConfig.configStatistics();
        if (HomeTabManager.getInstance() != null) {
            HomeTabManager.getInstance().clearChannels();
        }

        HttpTaskManager.getInstance().submit(new GetMobileGuestUserReq());
        Util.showToastOnUiThread("DEBUG = " + ReleaseConfig.isTestRelease + " App will restart in two seconds");

        // The restart is posted to the main looper with a 3000 ms delay, after the guest-user
        // request has been submitted.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.restartApp(true);
            }
        }, 3000);
    }

    @Override
    public void toClearPkState() {
        // Uses getTopActivity, not the getTopRunningActivity that the other navigation methods
        // use.
        KKCommonApplication.getInstance().getTopActivity(activity -> {
            Intent intent = new Intent(activity, ClearPKStateActivity.class);
            activity.startActivity(intent);
        });
    }

    @Override
    public String getOAID() {
        return OAidHelper.getOaid();
    }

    @Override
    public void addFollow(Context context, long userId, long nickName, Callback1<Boolean> callback) {
        // 游客、未登录不可关注
        if (MeshowSetting.getInstance().isVisitor() || MeshowSetting.getInstance().getToken() == null) {
            // Visitors and users with a null token go to Util.openRoomDefault, and the callback is
            // never called on that path.
            Util.openRoomDefault(context);
        } else {
            HttpTaskManager.getInstance().submit(new FollowReq(context, userId, nickName, new IHttpCallback<FollowParser>() {
                @Override
                public void onResult(FollowParser parser) throws Exception {
                    // Success shows a toast and reports true; any other result reports false, so
                    // callback must not be null for logged-in users.
                    if (parser.isSuccess()) {
                        Util.showToastById(R.string.kk_follow_success);
                        callback.accept(true);
                    } else {
                        callback.accept(false);
                    }
                }

            }));
        }
    }

    @Override
    public void sendClientId(String clientId) {
        // A null or empty client id is ignored.
        if (TextUtils.isEmpty(clientId)) {
            return;
        }
        // The comparison value joins the client id and user id, such as "abc_123", so the same
        // client id counts as new again after the user changes.
        String clientIdData = clientId + "_" + MeshowSetting.getInstance().getUserId();
        String preClientIdData = CommonSetting.getInstance().getClientIdData();
        // If the stored data matches this pair, it is not sent again.
        if (TextUtils.equals(preClientIdData, clientIdData)) {
            return;
        }
        // Sending also needs a positive CommonSetting user id, while the comparison string above
        // uses MeshowSetting's user id.
        if (CommonSetting.getInstance().getUserId() > 0) {
            HttpTaskManager.getInstance().submit(new SendClientIdReq(clientId));
        }
    }


    @Override
    public void reqUserVerifyStatus(Context context, Callback4<Integer, String, String, String> cb) {
        // A null callback skips the request entirely.
        if (null == cb) {
            return;
        }
        HttpTaskManager.getInstance().submit(new GetUserVerifyInfoReq(context, new IHttpCallback<ObjectValueParser<UserVerifyInfo>>() {
            @Override
            public void onResult(ObjectValueParser<UserVerifyInfo> parser) throws Exception {
                if (parser.isSuccess()) {
                    UserVerifyInfo userVerifyInfo = parser.getValue();
                    // Values go out in this order: verify status, certName, certNo, showCertNo; a
                    // failed request reports -1 with three nulls.
                    cb.accept(userVerifyInfo.verifyStatus, userVerifyInfo.certName, userVerifyInfo.certNo, userVerifyInfo.showCertNo);
                } else {
                    cb.accept(-1, null, null, null);
                }
            }
        }));

    }

    @Override
    public void reqSendGiftVerifyStatus(Callback1<Integer> cb) {
        if (null == cb) {
            return;
        }
        // Chains two requests: first the gift certification switch, then, only when it is on, the
        // verify info requested with argument 4.
        HttpTaskManager.getInstance().submit(new GetConfCertificationRewardReq(new IHttpCallback<SingleValueParser<Boolean>>() {
            @Override
            public void onResult(SingleValueParser<Boolean> parser) throws Exception {
                if (parser.isSuccess() && parser.getValue()) {
                    // 打开了送礼开关
                    HttpTaskManager.getInstance().submit(new GetUserVerifyInfoReq(4, new IHttpCallback<ObjectValueParser<UserVerifyInfo>>() {
                        @Override
                        public void onResult(ObjectValueParser<UserVerifyInfo> parser) throws Exception {
                            if (parser.isSuccess()) {
                                UserVerifyInfo userVerifyInfo = parser.getValue();
                                cb.accept(userVerifyInfo.verifyStatus);
                            } else {
                                cb.accept(-1);
                            }
                        }
                    }));
                } else {
                    // Result codes: the verify status when the switch is on and the second request
                    // succeeds, -1 when that second request fails, and -2 when the switch is off
                    // or its own request fails.
                    cb.accept(-2);
                }
            }
        }));

    }

    /**
     * 查询身份证图片状态
     */
    @Override
    public void reqIdPicStatus(Callback2<Integer, String> cb) {

        if (null == cb) {
            return;
        }
        HttpTaskManager.getInstance().submit(new GetUserVerifyInfoReq(new IHttpCallback<ObjectValueParser<UserVerifyInfo>>() {
            @Override
            public void onResult(ObjectValueParser<UserVerifyInfo> parser) throws Exception {
                // Unlike reqUserVerifyStatus, a null value is checked here; failure or a missing
                // value reports idPicStatus 0 with a null name.
                if (parser.isSuccess() && parser.getValue() != null) {
                    cb.accept(parser.getValue().idPicStatus, parser.getValue().certName);
                } else {
                    cb.accept(0, null);
                }
            }
        }));

    }

    @Override
    public void reqNobilityState(Context context, Callback1<HashMap<String, Integer>> cb) {
        // cb is called only on success: state 0 gives null, and any other state gives a map such
        // as {nobilityState=2, nobilityId=7}; on failure cb is never called.
        HttpTaskManager.getInstance().submit(new GetNobilityStateReq(context, parser -> {
            if (parser.isSuccess()) {
                int nobilityState = parser.getValue().nobilityState;
                if (nobilityState == 0) {
                    cb.accept(null);
                } else {
                    HashMap<String, Integer> data = new HashMap<>();
                    data.put("nobilityState", nobilityState);
                    data.put("nobilityId", parser.getValue().nobilityId);
                    cb.accept(data);
                }

            }
        }));
    }

    @Override
    public boolean isLoadingActivity(Context context) {
        // True only for a Loading activity; any other context, including null, gives false.
        if(context instanceof Loading){
            return true;
        }
        return false;
    }

    @Override
    public void checkDynamicLimit(Callback0 ok, Callback0 needLimit) {
        // The Limit passed to onLimitNeeded is dropped, so the caller learns only that a limit
        // applies, not which one.
        DynamicLimit.getInstance().checkLimit(new DynamicLimit.LimitCallback() {
            @Override
            public void onLimitSatisfied() {
                ok.invoke();
            }

            @Override
            public void onLimitNeeded(DynamicLimit.Limit limit) {
                needLimit.invoke();
            }
        });
    }
}
