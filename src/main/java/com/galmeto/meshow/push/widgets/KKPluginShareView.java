/*
 * Shows four toggle buttons (WeChat Moments, WeChat friend, QQ and QZone) that share the current
 * user's room. Construction inflates the layout and wires each button to toggleShare with a type
 * code from 1 to 4. It then builds a single Share object in initShare and starts an asynchronous
 * request whose answer overwrites that object's coverUrl and customText. Every share method stamps
 * its own shareType and flags onto the same Share object before handing it on. The WeChat paths go
 * through OtherAppInstallChecker and launch the host app's WXEntryActivity, while the QQ and QZone
 * paths call Util. resetSelection clears a toggle using the same type codes.
 */
package com.galmeto.meshow.push.widgets;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetShareContentReq;
import com.galmeto.kkcommon.struct.Share;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.OtherAppInstallChecker;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.meshow.push.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class KKPluginShareView extends LinearLayout {
    private ImageView wechatMomentsButton;
    private ImageView wechatFriendButton;
    private ImageView qqButton;
    private ImageView qzoneButton;
    private Context context;
    private Share share;
    private int selectedType = -1;

    /**
     * Mirrors turnOn of the first share-content entry. It is false whenever the request fails or
     * returns no usable entry.
     */
    private boolean shareContentEnabled = false;

    private MyHandler handler = new MyHandler(this);

    private static class MyHandler extends Handler {
        /**
         * The reference is weak so that a queued message does not keep the view alive after it is
         * detached.
         */
        private WeakReference<KKPluginShareView> viewRef;

        public MyHandler(KKPluginShareView view) {
            viewRef = new WeakReference<KKPluginShareView>(view);
        }

        @Override
        public void dispatchMessage(Message msg) {
            KKPluginShareView view = viewRef.get();

            if (view == null) {
                return;
            }

            switch (msg.what) {
            }
        }
    }

    /**
     * There is no code-only constructor, so the view is built from layout attributes. Both
     * constructors fill the views and the Share object in the same order.
     */
    public KKPluginShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        initShare();
    }

    public KKPluginShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        initShare();
    }

    private void initViews() {
        // Because attachToRoot is true, the returned root is this layout, and the lookups below
        // search its inflated children.
        View root = LayoutInflater.from(context).inflate(R.layout.O8O〇, this, true);
        wechatMomentsButton = root.findViewById(R.id.〇088〇oO);
        wechatFriendButton = root.findViewById(R.id.oo00〇o〇o8);
        qqButton = root.findViewById(R.id.〇808);
        qzoneButton = root.findViewById(R.id.O8O8);

        // Each clickable container maps to one type code: 1 for Moments, 2 for WeChat friend, 3
        // for QQ and 4 for QZone. resetSelection uses the same codes.
        root.findViewById(R.id.O0O8O00).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleShare(1);
            }
        });

        root.findViewById(R.id.〇O8oo〇8o8).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleShare(2);
            }
        });

        root.findViewById(R.id.O8O〇〇8〇O).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleShare(3);
            }
        });

        root.findViewById(R.id.〇OOO).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleShare(4);
            }
        });
    }

    /**
     * A tap flips the button's selected state, and sharing starts only when the button becomes
     * selected. A second tap just deselects it without sharing. Codes outside 1 to 4 are ignored.
     * The boolean results of the WeChat methods are discarded here.
     */
    private void toggleShare(int type) {
        switch (type) {
            case 1:
                wechatMomentsButton.setSelected(!wechatMomentsButton.isSelected());
                if (wechatMomentsButton.isSelected()) {
                    shareWechatMoments();
                }
                break;
            case 2:
                wechatFriendButton.setSelected(!wechatFriendButton.isSelected());
                if (wechatFriendButton.isSelected()) {
                    shareWechatFriend();
                }
                break;
            case 3:
                qqButton.setSelected(!qqButton.isSelected());
                if (qqButton.isSelected()) {
                    shareQQ();
                }
                break;
            case 4:
                qzoneButton.setSelected(!qzoneButton.isSelected());
                if (qzoneButton.isSelected()) {
                    shareQZone();
                }
                break;
        }
    }

    /**
     * Uses shareType 1. The picture is coverUrl when the share-content response filled it, and
     * shareImage otherwise; after a failed request coverUrl is "", so shareImage is used. The
     * button stays selected afterward, and only another tap or resetSelection clears it.
     */
    private void shareQZone() {
        Log.logDoTaskMsgIn("KKPluginShareView", "shareQQZone");
        share.shareType = 1;
        String imgpath = share.shareIcon;
        final String picUrl = TextUtils.isEmpty(share.coverUrl) ? share.shareImage : share.coverUrl;
        Util.shareToQzone(context, picUrl, getShareContent(), Share.getBaseShareUrl(share), imgpath,
                4, share);
        MeshowUtilActionEvent.postSimple("400", "40007");
    }

    /**
     * Uses shareType 5 and sets isReply. Both callbacks go to the checker, and onAppNotInstalled
     * deselects the Moments button. The result is the checker's return value.
     */
    private boolean shareWechatMoments() {
        share.shareType = 5;
        share.isReply = true;
        return OtherAppInstallChecker.INSTANCE.checkWeChatAvailable(context, this::shareToWechatMoments, this::onAppNotInstalled);
    }

    /**
     * Returns null before share exists; otherwise the text is composed by Share.getShareText.
     */
    private String getShareContent() {
        if (share == null) {
            return null;
        }
        return Share.getShareText(context, share);
    }

    private void getShareContentReq() {
        // Only a successful result whose first entry is non-null and has turnOn == 1 copies
        // shareTitle into coverUrl and shareContent into customText. Every other outcome (failure,
        // empty list, null first entry, turnOn off) sets both to "", which makes the QQ and QZone
        // paths fall back to shareImage for the picture.
        HttpTaskManager.getInstance().submit(new GetShareContentReq(context, new IHttpCallback<ObjectValueParser<GetShareContentReq.ShareTitleContentList>>() {
            @Override
            public void onResult(ObjectValueParser<GetShareContentReq.ShareTitleContentList> result) throws Exception {
                if (result.isSuccess()) {
                    GetShareContentReq.ShareTitleContentList resultList = result.getValue();
                    if (resultList != null && resultList.value != null && resultList.value.size() > 0 && resultList.value.get(0) != null) {
                        GetShareContentReq.ShareTitleContentInfo titleInfo = resultList.value.get(0);
                        shareContentEnabled = titleInfo.turnOn == 1;
                        if (shareContentEnabled) {
                            share.coverUrl = titleInfo.shareTitle;
                            share.customText = titleInfo.shareContent;
                        } else {
                            share.coverUrl = "";
                            share.customText = "";
                        }
                    } else {
                        shareContentEnabled = false;
                        share.coverUrl = "";
                        share.customText = "";
                    }
                } else {
                    shareContentEnabled = false;
                    share.coverUrl = "";
                    share.customText = "";
                }
            }
        }));

    }


    /**
     * Uses shareType 4 and applies the same picture fallback as shareQZone. It differs only in the
     * Util call and the event code it posts.
     */
    private void shareQQ() {
        Log.logDoTaskMsgIn("KKPluginShareView", "shareQQ");
        share.shareType = 4;

        String imgpath = share.shareIcon;
        final String picUrl = TextUtils.isEmpty(share.coverUrl) ? share.shareImage : share.coverUrl;
        Util.shareToQQ(context, picUrl, getShareContent(), Share.getBaseShareUrl(share), imgpath, 4, share);
        MeshowUtilActionEvent.postSimple("400", "40006");
    }

    /**
     * Requires the file at Global.shareImagePath. If the file is missing, it logs, deselects the
     * friend button (code 2) and returns false without calling the checker.
     */
    private boolean shareWechatFriend() {
        share.shareType = 3;
        share.isReply = false;
        String path = Global.shareImagePath;
        File f = new File(path);
        if (!f.exists()) {
            Log.logError("TAG", "file not find....path=" + path);
            resetSelection(2);
            return false;
        }

        return OtherAppInstallChecker.INSTANCE.checkWeChat(context, this::shareToWechatFriend);
    }

    /**
     * Does nothing if registerApp fails. WXEntryActivity is looked up by name under the running
     * app's package, so the host app must contain that class. If it does not, the stack trace is
     * printed, nothing launches and the button stays selected. isToCircle false marks a friend
     * share.
     */
    private void shareToWechatFriend(IWXAPI weChatApi) {
        if (weChatApi.registerApp("YOUR_WECHAT_APP_ID")) {
            try {
                final Intent toWechat = new Intent(context,
                        Class.forName(context.getPackageName() + ".wxapi.WXEntryActivity"));
                toWechat.putExtra("loginType", "wechat_share");
                toWechat.putExtra("share", share);
                toWechat.putExtra("isToCircle", false);
                context.startActivity(toWechat);
                MeshowUtilActionEvent.postSimple("400", "40005");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Same launch as the friend share, except that isToCircle is true, which marks a Moments
     * share, and a different event code is posted.
     */
    private void shareToWechatMoments(IWXAPI weChatApi) {
        if (weChatApi.registerApp("YOUR_WECHAT_APP_ID")) {
            try {
                final Intent toWechat = new Intent(context,
                        Class.forName(context.getPackageName() + ".wxapi.WXEntryActivity"));
                toWechat.putExtra("loginType", "wechat_share");
                toWechat.putExtra("share", share);
                toWechat.putExtra("isToCircle", true);
                context.startActivity(toWechat);
                MeshowUtilActionEvent.postSimple("400", "40004");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fills the single Share object from the user, push and app settings. share.roomId is set to
     * the user id, so the shared room is the user's own.
     */
    private void initShare() {
        share = new Share();
        share.subType = 1;
        share.isShared = true;
        share.channel = 4;
        share.userId = CommonSetting.getInstance().getUserId();
        share.shareIcon = CommonSetting.getInstance().getAvatarUrl();
        share.targetName = CommonSetting.getInstance().getAvatarUrl_1280();
        if (!TextUtils.isEmpty(share.shareIcon)) {
            // 头像
            share.shareHashTag = Global.cacheDir + share.shareIcon.hashCode();
            Util.downloadFileAsync(share.shareIcon, share.shareHashTag);
        }
        if (!TextUtils.isEmpty(share.targetName)) {
            // 头像
            share.shareBgUrl = Global.cacheDir + share.targetName.hashCode();
            Util.downloadFileAsync(share.targetName, share.shareBgUrl);
        }
        share.shareContent = PushSetting.getInstance().getShareContent();
        share.roomId = CommonSetting.getInstance().getUserId();//设置房间号
        share.shareSubtitle = PushSetting.getInstance().getShareSubtitle();
        // The configured share title is a format pattern, filled with the nickname using
        // Locale.US.
        share.shareImage = String.format(Locale.US, AppConfig.getInstance().getConfig().getShareTitle(), CommonSetting.getInstance().getNickName());

        // Issued last, so that the callback's writes to coverUrl and customText land on the fully
        // built Share object.
        getShareContentReq();
    }

    /**
     * Reached only from the Moments path, so it shows a toast and clears only the Moments button
     * (code 1).
     */
    private void onAppNotInstalled() {
        Util.showToastById(R.string.O8oO);
        resetSelection(1);
    }

    /**
     * Clears one toggle using the same type codes as toggleShare. Values outside 1 to 4 do
     * nothing.
     */
    public void resetSelection(int type) {
        switch (type) {
            case 1:
                wechatMomentsButton.setSelected(false);
                break;
            case 2:
                wechatFriendButton.setSelected(false);
                break;
            case 3:
                qqButton.setSelected(false);
                break;
            case 4:
                qzoneButton.setSelected(false);
                break;
        }
    }

}
