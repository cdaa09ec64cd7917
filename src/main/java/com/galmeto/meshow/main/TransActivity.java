/*
 * A pass-through screen for push notifications. onCreate reads a NotifyInfo from its intent,
 * either as a serialized object or as a JSON string, and hands it to dispatchNotify.
 * dispatchNotify routes by the info's type string to a live room, a dynamic detail dialog, a topic
 * page, an IM chat or a URL handler. Otherwise it starts Loading or MainActivity with the info
 * attached. dispatchNotify is public and static and takes its context and finish callback as
 * arguments. Each of its normal returns invokes that callback, which here finishes this activity.
 */
package com.galmeto.meshow.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.NotifyParser;
import com.galmeto.kkcommon.struct.NotifyInfo;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.EnterFromManager;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkim.util.IMDetailUtil;
import com.galmeto.kkim.util.IMDetailUtilKt;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.DynamicDetailDialog;
import com.galmeto.meshow.dynamic.TopicActivity;
import com.galmeto.meshow.struct.NewsTopic;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class TransActivity extends BaseActivity {

    private static final String TAG = TransActivity.class.getSimpleName();
    private NotifyInfo notifyInfo;

    private static void openDynamicDetail(Context context, NotifyInfo info) {

        // A null info or a dynamicId of 0 opens nothing.
        if (info == null || info.dynamicId == 0) {
            return;
        }
        new DynamicDetailDialog(context).showById(info.dynamicId);
    }

    /**
     * Opens a chat with the given user id, using the conversation type that IMDetailUtilKt
     * returns.
     */
    private static void openImMessage(Context context, long userId) {
        IMDetailUtil.openChatById(context, userId, IMDetailUtilKt.getTypeSix());
    }

    /**
     * The serialized "mesObject" extra wins; the "mesStr" JSON is parsed only when it is absent.
     * notifyInfo can still end up null, and dispatchNotify handles a null info.
     */
    private void readNotifyInfo() {
        Serializable obj = this.getIntent().getSerializableExtra("mesObject");
        if (obj != null) {
            notifyInfo = (NotifyInfo) obj;
        } else {
            String jsonStr = this.getIntent().getStringExtra("mesStr");
            NotifyParser parser = new NotifyParser();
            parser.parse(jsonStr);
            notifyInfo = parser.getInfo();
        }
    }


    /**
     * The room id is taken from info.userId and must be positive. A null info does nothing, and a
     * non-positive id only logs.
     */
    private static void openRoom(Context context, NotifyInfo info) {
        if (info != null) {
            long roomId = info.userId;
            if (roomId > 0) {
                try {
                    String fromItem = null;
                    // "playing" sets enter type 1, and every other type sets 2. For example,
                    // "star" gives type 2 and the App_Rec source, while an unlisted type leaves
                    // the enterFrom extra null.
                    Global.roomEnterType = (TextUtils.equals(info.type, "playing")) ? 1 : 2;
                    Intent intent = Util.getRoomIntent(context, roomId, roomId, info.roomSource, info.streamType, null);
                    if (TextUtils.equals(info.type, "playing")) {
                        fromItem = EnterFromManager.FromItem.System_Rec.buildName();
                        MeshowUtilActionEvent.postParams("600", "60001", "roomId", String.valueOf(roomId));
                    } else if (TextUtils.equals(info.type, "new")
                            || TextUtils.equals(info.type, "star")
                            || TextUtils.equals(info.type, "peer")) {
                        fromItem = EnterFromManager.FromItem.App_Rec.buildName();
                    }
                    intent.putExtra("enterFrom", fromItem);

                    // Flags are added only when a room is already open. The same room is reordered
                    // to the front; a different room starts single-top and becomes the current
                    // one. With currentRoomId 0, no flag is set.
                    if (Global.currentRoomId != 0) {
                        if (Global.currentRoomId == roomId) {
                            Global.currentRoomId = roomId;
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        } else {
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            Global.currentRoomId = roomId;
                        }
                    }
                    Util.startRoomActivity(context, intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e(TAG, "push message has an error no roomid");
            }
        }
    }

    private void closeActivity() {
        finish();
    }


    /**
     * The topic id travels in the NewsTopic's publishTime field, and the topic is passed under
     * "key_data". A null info or a topicId of 0 does nothing.
     */
    private static void openTopic(Context context, NotifyInfo info) {
        if (info == null || info.topicId == 0)
            return;
        Intent topicIntent = new Intent(context, TopicActivity.class);
        NewsTopic topic = new NewsTopic();
        topic.publishTime = info.topicId;
        topic.title = info.topicName;
        topicIntent.putExtra("key_data", topic);
        context.startActivity(topicIntent);
    }

    /**
     * UrlChecker picks the room handler, the user-page handler or the web handler for the link.
     * The web handler opens info.url and info.title rather than its own url argument. info must be
     * non-null, which dispatchNotify guarantees.
     */
    private static void openActivityUrl(Context context, NotifyInfo info) {
        UrlChecker.INSTANCE.check(info.url,
                (roomId, serverId, orientation) -> Util.enterRoom(context, roomId, roomId, serverId, orientation),
                visitorId -> Util.openUserPage(context, visitorId, false, false, null, false),
                url -> new WebViewBuilder()
                        .setContext(context)
                        .setUrl(info.url)
                        .setTitle(info.title)
                        .open());
    }

    public static void dispatchNotify(Context context, NotifyInfo info, Callback0 finishCallback) {
        Intent intent;
        //启动页面判断
        boolean appRunning = MainActivity.active || Loading.isLaunched;

        // When the app is not running, every type goes through Loading, whatever it is.
        if (!appRunning) {
            intent = new Intent(context, Loading.class);
            // Kept as an application parameter under launcherPush in addition to the extra added
            // below.
            KKCommonApplication.getInstance().putExtra(KKType.AppParamType.launcherPush, info);
        } else {
            if (info != null) {
                if (TextUtils.equals(info.type, "playing")
                        || TextUtils.equals(info.type, "new")
                        || TextUtils.equals(info.type, "star")
                        || TextUtils.equals(info.type, "peer")) {
                    openRoom(context, info);
                    if (finishCallback != null) finishCallback.invoke();
                    return;
                } else if (TextUtils.equals(info.type, "dynamic")) {
                    openDynamicDetail(context, info);
                    if (finishCallback != null) finishCallback.invoke();
                    return;
                } else if (TextUtils.equals(info.type, "topic")) {
                    openTopic(context, info);
                    if (finishCallback != null) finishCallback.invoke();
                    return;
                } else if (TextUtils.equals(info.type, "meshow_im_notify")) {
                    openImMessage(context, info.fromId);
                    if (finishCallback != null) finishCallback.invoke();
                    return;
                } else if (TextUtils.equals(info.type, "immsg")) {
                    openImMessage(context, info.imFrom);
                    if (finishCallback != null) finishCallback.invoke();
                    return;
                } else if (TextUtils.equals(info.type, "activity")) {
                    openActivityUrl(context, info);
                    if (finishCallback != null) finishCallback.invoke();
                    return;
                }
                // A non-null info with an unmatched type lands here. With MainActivity active it
                // goes through Loading; otherwise MainActivity is brought to the front. For
                // example, "launch" with MainActivity active starts Loading without the mesObject
                // extra.
                if (MainActivity.active) {
                    intent = new Intent(context, Loading.class);
                } else {
                    intent = new Intent(context, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }


            } else {
                intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }


        }
        // Neither a null info nor a "launch" info is attached to the intent.
        if (info != null && !TextUtils.equals(info.type, "launch")) {
            intent.putExtra("mesObject", info);
        }
        // Every intent started here carries System_Rec as its source and networkTip set to true.
        intent.putExtra("enterFrom", EnterFromManager.FromItem.System_Rec.buildName());
        intent.putExtra("networkTip", true);
        context.startActivity(intent);
        if (finishCallback != null) finishCallback.invoke();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_trans_layout);
        readNotifyInfo();
        // Passing closeActivity finishes this screen once routing is done, so it does not stay on
        // the back stack.
        dispatchNotify(this, notifyInfo, this::closeActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
