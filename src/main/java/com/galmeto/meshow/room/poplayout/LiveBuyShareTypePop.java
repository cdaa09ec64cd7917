/*
 * Builds a room share popup that, on top of the base share flow, prepares a composed poster for
 * WeChat Moments and a mini-program card for WeChat friends. The constructor requests a short
 * link, and onShareUrlReady then starts a download chain: background, then avatar, then poster,
 * then QR code URL, then QR image. Each step starts the next only after its image is saved to the
 * cache directory. The last step draws all pieces onto one bitmap, saved at wechatCircleSharePath.
 * Click handlers set isWechatShare before delegating to the inherited listeners, and
 * startWechatShare and getShareTitle read that flag to choose between this class's share intents
 * and the base behaviour.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.pop.RoomShareTypePop;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetProjectShareQrcReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetShortUrlReq;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.io.File;
import java.util.HashMap;

/**
 * 直播购物分享pop
 */
public class LiveBuyShareTypePop extends RoomShareTypePop {

    /**
     * Stays null until onShareUrlReady sets it. Until then fileExists returns false for it, so
     * Moments sharing uses the default image or the base flow.
     */
    protected String wechatCircleSharePath; //分享图路径

    /**
     * Remote sources of the two fixed images; the constructor derives their cache paths from these
     * URLs' hashCode.
     */
    protected String defaultShareImgUrl = "https://static.example/share/mobile/guide/xmxd_default.png"; //默认分享图
    protected String shareBgUrl = "https://static.example/share/mobile/guide/xmxd_share.png"; //分享背景图
    protected String headImgUrl;  //头像
    /**
     * Taken from roomInfo.roomName when that is non-empty; otherwise it stays null and the poster
     * download is skipped.
     */
    protected String posterUrl; //房间海报
    protected int sex; //性别
    protected String nickName; //主播昵称

    /**
     * Set to true by this layout's live-buy buttons and to false by the common share buttons. It
     * picks the branch in startWechatShare and the title source in getShareTitle.
     */
    protected boolean isWechatShare = false;  //选择是否微信分享

    /**
     * Starts as the local signRoomId() result and is replaced by the short-link form once the
     * short URL request succeeds. getShareParams returns it for the QR request and the
     * mini-program link.
     */
    protected String roomIdSign;
    /**
     * Set in downloadQrc from the QR URL's hash; combineBitmapAndSave does nothing unless this
     * file exists.
     */
    protected String qrcPath;
    private String titleText;

    /**
     * Each cache path is IMAGE_CACHE_DIR plus the source URL's String.hashCode, so the same URL
     * maps to the same file across popups, and an existing file skips its download. headImgPath
     * and posterPath stay null when the room lacks that URL.
     */
    protected String defaultShareImgPath;
    protected String shareBgPath;
    protected String headImgPath;
    protected String posterPath;

    public LiveBuyShareTypePop(Context context, RoomInfo roomInfo, int popType) {
        super(context, roomInfo, popType);
        share.shareTag = "YOUR_MINI_PROGRAM_ID";

        // Built locally so the link and the QR request have a value before the short URL arrives.
        roomIdSign = signRoomId();

        share.shareLink =  Util.buildMiniProgramPath(getMiniProgramPath2(), signRoomId());

        // Config template filled with the anchor's nickname; getShareTitle uses it when
        // isWechatShare is false.
        titleText = String.format(AppConfig.getInstance().getConfig().getLiveBuyShareTitle(), roomInfo.getNickName());

        defaultShareImgPath = Global.IMAGE_CACHE_DIR + defaultShareImgUrl.hashCode();
        shareBgPath = Global.IMAGE_CACHE_DIR + shareBgUrl.hashCode();

        nickName = roomInfo.getNickName();

        if (!TextUtils.isEmpty(roomInfo.roomName)) {
            // The room name field is used as the poster image URL.
            posterUrl = roomInfo.roomName;
            posterPath = Global.IMAGE_CACHE_DIR + roomInfo.roomName.hashCode();
        }
        if (!TextUtils.isEmpty(roomInfo.getPortrait256Url())) {
            headImgUrl = roomInfo.getPortrait256Url();
            headImgPath = Global.IMAGE_CACHE_DIR + roomInfo.getPortrait256Url().hashCode();
        }

        sex = roomInfo.getSex();
        // Starts the asynchronous chain. On a successful short-URL response, onShareUrlReady
        // receives "id=<roomId>&k=<shortUrl>" and begins the image downloads. On failure this
        // popup downloads no images at all.
        requestShortUrl(this::onShareUrlReady);
    }

    protected LiveBuyShareTypePop(Context context, String title, String content, String link, String imageUrl, int type) {
        super(context, title, content, link, imageUrl, type);
    }

    /**
     * 请求小程序二维码接口
     * response：下载二维码，生成分享图
     */
    private void requestQrcUrl() {
        // Ends the chain quietly, so neither the QR image nor the composed poster is produced.
        if (share == null)
            return;
        Log.logDoTaskMsgIn("LiveBuyShareTypePop", "getLiveBuyShareQrcUrl  mShare.roomId= " + share.roomId);
        // Asks the server for a mini-program QR code for project type 1, carrying roomIdSign and
        // the room page path; onQrcUrlResponse receives the URL.
        HttpTaskManager.getInstance().submit(new GetProjectShareQrcReq(context,
                getProjectType(), getShareParams(), getMiniProgramPath2(), 280, false,
                this::onQrcUrlResponse));
    }

    /**
     * 合成分享图并保存
     */
    private void combineBitmapAndSave() {
        Log.logDoTaskMsgIn("LiveBuyShareTypePop", "combinBitmapAndSave  mWechatShareBgPath = " + shareBgPath);
        // Needs both the background and the QR image in the cache. Otherwise nothing is composed,
        // and Moments sharing falls back to the default image.
        if (fileExists(shareBgPath) && fileExists(qrcPath)) {
            try {
                // Decoded within 750x1028 bounds, the size that combineBitmap's fixed pixel
                // coordinates are laid out for.
                Bitmap bg = Util.decodeBitmapFile(shareBgPath, 750, 1028);

                Bitmap head = getHeadBmp();
                Bitmap title = getTitleBmp();
                Bitmap poster = getPosterBmp();
                Bitmap living = getLivingBmp();
                Bitmap qrc = Util.decodeBitmapFile(qrcPath, 158, 158);
                Bitmap actionTip = getActionTipBmp();

                // combineBitmap places pieces by argument position, so this order (head, title,
                // poster, living icon, QR, tip) decides where each one lands. A null head or QR
                // makes it return null, and nothing is saved.
                Bitmap newBmp = combineBitmap(bg, head, title, poster, living, qrc, actionTip);

                Log.logDoTaskMsgIn("LiveBuyShareTypePop", "combinBitmapAndSave  newBmp = " + newBmp);

                if (newBmp != null) {
                    // Saved as a full-quality JPEG under the name containing roomIdSign;
                    // onShareUrlReady checks that name to skip the whole chain next time.
                    boolean result = Util.saveBitmapToFile(newBmp, wechatCircleSharePath, Bitmap.CompressFormat.JPEG, 100);
                    Log.logDoTaskMsgIn("LiveBuyShareTypePop", "combinBitmapAndSave  result = " + result);
                }

                // All inputs and the output are recycled right after saving to free their pixel
                // memory; none of them outlives this method.
                if (bg != null) {
                    bg.recycle();
                }
                if (head != null) {
                    head.recycle();
                }
                if (title != null) {
                    title.recycle();
                }
                if (poster != null) {
                    poster.recycle();
                }
                if (living != null) {
                    living.recycle();
                }
                if (qrc != null) {
                    qrc.recycle();
                }
                if (actionTip != null) {
                    actionTip.recycle();
                }
                if (newBmp != null) {
                    newBmp.recycle();
                }
            } catch (Exception e) {
                // Any failure while decoding, drawing or saving is logged and swallowed, leaving
                // no composed image.
                Log.logDoTaskMsgIn("LiveBuyShareTypePop", "combinBitmapAndSave  Exception e = " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * 短链接返回
     * response: 替换小程序分享链接，下载分享所需图片
     */
    private void onShareUrlReady(String signRoomId) {
        // Replacing the local parameters here means the QR request and mini-program link later in
        // the chain use the short-link form.
        roomIdSign = signRoomId;
        share.shareLink = Util.buildMiniProgramPath(getMiniProgramPath2(), roomIdSign);

        // The composed image is cached per signature. If it already exists, neither the default
        // image nor any chain image is downloaded.
        wechatCircleSharePath = Global.IMAGE_CACHE_DIR + "wechat_circle_share_new_" + roomIdSign + ".jpg";

        if (!fileExists(wechatCircleSharePath)) {
            // The default image is fetched on its own as the Moments fallback; downloadShareBg
            // starts the chained downloads that end in combineBitmapAndSave.
            downloadDefaultShareImg();
            downloadShareBg();
        }
    }

    private void handleShortUrl(Callback1<String> callback, String originSignString, SingleValueParser parser) throws Exception {
        // A failed response drops the callback, so onShareUrlReady never runs and roomIdSign keeps
        // its local value.
        if (parser.isSuccess()) {
            // 获取短链接，拼接分享参数
            String shortUrl = (String) parser.getValue();
            // The template receives the room id, then the short URL. For example, room 123 and
            // short URL "xyz" give "id=123&k=xyz".
            callback.invoke(ResourceUtil.formatString(originSignString, String.valueOf(share.roomId), shortUrl));
        }
    }

    /**
     * <p>图片的位置信息基于750px X 1028px进行绘制</p>
     */
    public static Bitmap combineBitmap(Bitmap background, Bitmap infoBmp,
                                       Bitmap qrBmp, Bitmap liveBmp, Bitmap nameBmp,
                                       Bitmap posterBmp, Bitmap actionBmp) {
        Log.logDoTaskMsgIn("LiveBuyShareTypePop", "combineBitmap background = " + background + " head = " + infoBmp + " title = " + qrBmp + " poster = " + liveBmp + " livingIcon = " + nameBmp + " qrc = " + posterBmp + " actionTip = " + actionBmp);
        // Needs the background plus the second and sixth arguments; if any is missing it returns
        // null, and the caller saves nothing.
        if (background == null || infoBmp == null || posterBmp == null)
            return null;
        int width = background.getWidth();
        // The output has the background's size in ARGB_4444, and the background is copied first,
        // so every other piece is drawn over it.
        Bitmap newBitmap = Bitmap.createBitmap(width, background.getHeight(), Bitmap.Config.ARGB_4444);

        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(background, 0, 0, null);
        // Centered pieces use x = (width - pieceWidth) / 2 at a fixed y. For a 750-wide background
        // and a 160-wide head, the head lands at x = 295, y = 30. The coordinates are absolute
        // pixels, so a background of another size misplaces the pieces.
        canvas.drawBitmap(infoBmp, (width - infoBmp.getWidth()) / 2, 30, null);
        if (qrBmp != null) {
            canvas.drawBitmap(qrBmp, (width - qrBmp.getWidth()) / 2, 190, null);
        }
        if (liveBmp != null)
            canvas.drawBitmap(liveBmp, (width - liveBmp.getWidth()) / 2, 274, null);
        // The fifth argument is not centered; it goes at the fixed point (436, 284).
        if (nameBmp != null)
            canvas.drawBitmap(nameBmp, 436, 284, null);

        if (posterBmp != null) {
            canvas.drawBitmap(posterBmp, (width - posterBmp.getWidth()) / 2, 678, null);
        }

        if (actionBmp != null)
            canvas.drawBitmap(actionBmp, (width - actionBmp.getWidth()) / 2, 850, null);
        canvas.save();
        canvas.restore();
        return newBitmap;
    }


    /**
     * 通过qrcUrl下载小程序二维码到本地进行操作
     * response: 保存成功，则生成最后的分享图
     */
    private void downloadQrc(String url) {
        Log.logDoTaskMsgIn("LiveBuyShareTypePop", "downloadLiveBuyShareQrc  url = " + url);
        // An empty URL ends the chain with no QR image.
        if (TextUtils.isEmpty(url))
            return;

        // The cache name is the QR URL's hash, so a URL already seen skips the download and goes
        // straight to composing.
        qrcPath = Global.IMAGE_CACHE_DIR + url.hashCode();
        if (fileExists(qrcPath)) {
            combineBitmapAndSave();
        } else {
            Log.logDoTaskMsgIn("LiveBuyShareTypePop", "downloadLiveBuyShareQrc  Glide to download  mContext = " + context);
            // Glide is bound to the application rather than this popup, so the load is not tied to
            // the popup's lifetime. Composing only follows a successful save.
            Glide.with(KKCommonApplication.getInstance())
                    .asBitmap()
                    .load(url)
                    .into(new CustomTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(
                                @NonNull Bitmap resource,
                                @Nullable Transition<? super Bitmap> transition) {
                            boolean result = Util.saveBitmapToFile(resource, qrcPath, Bitmap.CompressFormat.JPEG, 100);
                            Log.logDoTaskMsgIn("LiveBuyShareTypePop", "downloadLiveBuyShareQrc  onResourceReady resource = " + resource + " result = " + result);
                            if (result) {
                                combineBitmapAndSave();
                            }
                            if (resource != null) {
                                resource.recycle();
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        }
    }


    /*************************httpCallback**********************************/

    private void onQrcUrlResponse(SingleValueParser p) throws Exception {
        Log.logDoTaskMsgIn("LiveBuyShareTypePop", "getLiveBuyShareQrcUrl  response p.isSuccess()= " + p.isSuccess());
        // On failure the chain stops here, and no composed image is made.
        if (p.isSuccess()) {
            String url = (String) p.getValue();
            downloadQrc(url);
        }
    }

    private void onLiveBuyShareClick(View v) {
        // The flag is set before delegating so that whatever the shared Moments listener triggers
        // sees live-buy mode; the event codes are recorded only for these live-buy buttons.
        isWechatShare = true;
        if (wechatCircleListener != null) {
            wechatCircleListener.onClick(v);
        }
        MeshowUtilActionEvent.insertNormalPage(context, "300", "30048");
    }

    private void onLiveBuyDismissClick(View v) {
        // The common buttons clear the flag and reuse the same listener, which gives the base
        // share behaviour.
        isWechatShare = false;
        if (wechatCircleListener != null) {
            wechatCircleListener.onClick(v);
        }
    }

    private void onShareClick(View v) {
        // Same pattern as the Moments button, but it goes through the friend listener and records
        // a different event code.
        isWechatShare = true;
        if (wechatFriendListener != null) {
            wechatFriendListener.onClick(v);
        }
        MeshowUtilActionEvent.insertNormalPage(context, "300", "30047");
    }

    private void onShareDismissClick(View v) {
        isWechatShare = false;
        if (wechatFriendListener != null) {
            wechatFriendListener.onClick(v);
        }
    }

    /**********************************getter************************************/

    /**
     * 生成房间号签名
     */
    protected String signRoomId() {
        // A single "id" entry holding the room id; this form is used until the short URL arrives.
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(share.roomId));

        return Util.buildQueryString(params);
    }

    @Override
    protected String getShareParams() {
        // The result depends on whether the short-link response has arrived yet.
        return roomIdSign;
    }

    protected String getMiniProgramPath2() {
        return "pages/room/room";
    }

    protected int getProjectType() {
        return 1;
    }


    /**
     * 头像bitmap
     */
    protected Bitmap getHeadBmp() {
        Bitmap head;
        try {
            // Without a cached avatar, a gender placeholder drawable is scaled to 160x160 and
            // rounded instead. Any exception yields null, which makes combineBitmap return null.
            if (!fileExists(headImgPath)) {
                //获取性别头像
                Drawable drawable = context.getResources().getDrawable(ResourceUtil.getGenderPlaceholderRes(sex));
                head = Util.toRoundBitmap(Util.scaleBitmap(Util.drawableToBitmap(drawable), 160, 160));
            } else {
                head = Util.toRoundBitmap(Util.decodeBitmapFile(headImgPath, 160, 160));
            }
        } catch (Exception e) {
            e.printStackTrace();
            head = null;
        }
        Log.logDoTaskMsgIn("LiveBuyShareTypePop", "getHeadBmp head = " + head);
        return head;
    }

    /**
     * 主播 bitmap
     */
    protected Bitmap getTitleBmp() {
        // With no nickname there is no title bitmap, and combineBitmap skips that row.
        if (TextUtils.isEmpty(nickName)) {
            return null;
        }
        Bitmap titleBmp = null;
        try {
            titleBmp = Util.createTextBitmap(context, Util.getResStringFormatted(R.string.live_buy_share_anchor_name, nickName), "#333333", 10, true, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.logDoTaskMsgIn("LiveBuyShareTypePop", "getTitleBmp titleBmp = " + titleBmp);
        return titleBmp;
    }

    /**
     * 直播 bitmap
     */
    protected Bitmap getLivingBmp() {
        Bitmap livingBmp = null;
        try {
            Drawable drawable = context.getResources().getDrawable(R.drawable.live_buy_share_living);
            // Scaled to a fixed 110x40 so the icon fits the fixed spot where combineBitmap draws
            // it.
            livingBmp = Util.scaleBitmap(Util.drawableToBitmap(drawable), 110, 40);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.logDoTaskMsgIn("LiveBuyShareTypePop", "getLivingBmp liveBmp = " + livingBmp);
        return livingBmp;
    }

    /**
     * 海报bitmap，没有海报时使用头像
     */
    protected Bitmap getPosterBmp() {
        if (!fileExists(posterPath)) {
            // Without a cached poster, the avatar file is decoded within the same 360x360 bounds
            // instead.
            return Util.decodeBitmapFile(headImgPath, 360, 360);
        }
        Bitmap posterBmp = Util.loadBitmapFromPath(posterPath, 360, 360);
        Log.logDoTaskMsgIn("LiveBuyShareTypePop", "getPosterBmp posterBmp = " + posterBmp);
        return posterBmp;
    }

    /**
     * 操作Tips bitmap
     */
    protected Bitmap getActionTipBmp() {
        Bitmap actionBmp = null;
        try {
            actionBmp = Util.createTextBitmap(context, Util.getResString(R.string.live_buy_share_action_tip), "#333333", 12, true, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.logDoTaskMsgIn("LiveBuyShareTypePop", "getActionTipBmp acitonBmp = " + actionBmp);
        return actionBmp;
    }

    @Override
    protected void startWechatShare(boolean isWechatCircle) {
        if (null != share && !TextUtils.isEmpty(getShareTitle())) {
            // This runs before the branch, so both the base path and the WeChat path receive the
            // title in shareImage.
            share.shareImage = getShareTitle();
        }

        // Only the live-buy buttons set isWechatShare; otherwise the base share flow runs
        // unchanged.
        if (!isWechatShare) {
            super.startWechatShare(isWechatCircle);
        } else {
            try {
                // The WeChat entry activity is looked up by the app's package name at runtime. If
                // it is missing, the exception is printed and no share starts.
                Intent intent = new Intent(context, Class.forName(context.getPackageName() + ".wxapi.WXEntryActivity"));
                if (isWechatCircle) {
                    // Moments prefers the composed poster, then the default image, passing the
                    // file path in shareHashTag. With neither cached it falls back to the base
                    // share.
                    if (fileExists(wechatCircleSharePath)) {
                        share.shareHashTag = wechatCircleSharePath;
                        intent.putExtra("loginType", "wechat_imgshare");
                    } else if (fileExists(defaultShareImgPath)) {
                        share.shareHashTag = defaultShareImgPath;
                        intent.putExtra("loginType", "wechat_imgshare");
                    } else {
                        super.startWechatShare(isWechatCircle);
                        return;
                    }
                } else {
                    // Friends get a mini-program card: shareType 8, the cached icon path when an
                    // icon URL is set, and a link rebuilt from the current getShareParams so that
                    // a late short-URL result is used.
                    shareType = 8;
                    if (!TextUtils.isEmpty(share.shareIcon))
                        share.shareHashTag = Global.IMAGE_CACHE_DIR + share.shareIcon.hashCode();
                    share.shareType = shareType;
                    share.shareLink = Util.buildMiniProgramPath(getMiniProgramPath2(), getShareParams());

                    intent.putExtra("loginType", "wechat_mini_program");
                    intent.putExtra("isLiveBuyShare", true);
                }
                intent.putExtra("share", share);
                intent.putExtra("isToCircle", isWechatCircle);
                intent.putExtra("isShot", isImageShare);


                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_buy_share_type_pop;
    }

    @Override
    protected void initView() {
        super.initView();
        // A View holds only one click listener, so these calls replace any set earlier. The common
        // buttons clear isWechatShare, and the live-buy buttons set it.
        popView.findViewById(com.galmeto.kkcommon.R.id.share_wechat_friend).setOnClickListener(this::onShareDismissClick);
        popView.findViewById(com.galmeto.kkcommon.R.id.share_wechat_circle).setOnClickListener(this::onLiveBuyDismissClick);

        popView.findViewById(R.id.live_buy_share_wechat_friend).setOnClickListener(this::onShareClick);
        popView.findViewById(R.id.live_buy_share_wechat_circle).setOnClickListener(this::onLiveBuyShareClick);

        popView.findViewById(R.id.live_buy_gone_view_first).setVisibility(View.GONE);
        popView.findViewById(R.id.live_buy_gone_view_second).setVisibility(View.GONE);
    }

    /**
     * 下载海报图
     * response: 成功则请求小程序二维码
     */
    protected void downloadPosterImg() {
        Log.logDoTaskMsgIn("LiveBuyShareTypePop", "downloadPosterImg mPosterImgPath = " + posterPath + " mPosterUrl = " + posterUrl);
        // Downloads only when a poster URL exists and no cached file does; otherwise it goes
        // straight to the QR request. A failed save ends the chain.
        if (!fileExists(posterPath) && !TextUtils.isEmpty(posterUrl)) {
            Glide.with(KKCommonApplication.getInstance())
                    .asBitmap()
                    .load(posterUrl)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(
                                @NonNull Bitmap resource,
                                @Nullable Transition<? super Bitmap> transition) {
                            boolean result = Util.saveBitmapToFile(resource, posterPath, Bitmap.CompressFormat.JPEG, 100);
                            Log.logDoTaskMsgIn("LiveBuyShareTypePop", "downloadPosterImg  onResourceReady  resource= " + resource + " result = " + result);
                            if (result) {
                                requestQrcUrl();
                            }
                            if (resource != null) {
                                resource.recycle();
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        } else {
            requestQrcUrl();
        }
    }


    /**
     * 下载默认分享图
     */
    protected void downloadDefaultShareImg() {
        Log.logDoTaskMsgIn("LiveBuyShareTypePop", "downloadDefaultShareImg mWechatDefaultShareImgPath = " + defaultShareImgPath + " mWechatDefaultShareUrl = " + defaultShareImgUrl);
        // Outside the chain: nothing waits on this file except the Moments fallback in
        // startWechatShare.
        if (fileExists(defaultShareImgPath)) {
            return;
        }
        Glide.with(KKCommonApplication.getInstance())
                .asBitmap()
                .load(defaultShareImgUrl)
                .into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(
                            @NonNull Bitmap resource,
                            @Nullable Transition<? super Bitmap> transition) {
                        Log.logDoTaskMsgIn("LiveBuyShareTypePop", "downloadDefaultShareImg onResourceReady  resource= " + resource);
                        Util.saveBitmapToFile(resource, defaultShareImgPath, Bitmap.CompressFormat.JPEG, 100);
                        if (resource != null) {
                            resource.recycle();
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * 下载分享背景图
     * response：成功则下载头像
     */
    protected void downloadShareBg() {
        Log.logDoTaskMsgIn("LiveBuyShareTypePop", "downloadShareBg   mWechatShareBgPath= " + shareBgPath + " mWechatShareBgUrl = " + shareBgUrl);
        // A cached background skips straight to the avatar step. After a download, the chain
        // continues only if saving succeeded.
        if (fileExists(shareBgPath)) {
            downloadHeadImg();
            return;
        }
        Glide.with(KKCommonApplication.getInstance())
                .asBitmap()
                .load(shareBgUrl)
                .into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(
                            @NonNull Bitmap resource,
                            @Nullable Transition<? super Bitmap> transition) {
                        boolean result = Util.saveBitmapToFile(resource, shareBgPath, Bitmap.CompressFormat.JPEG, 100);
                        Log.logDoTaskMsgIn("LiveBuyShareTypePop", "downloadShareBg  onResourceReady  resource= " + resource + " result = " + result);
                        if (result) {
                            downloadHeadImg();
                        }
                        if (resource != null) {
                            resource.recycle();
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    /**
     * 下载头像
     * response：成功则下载海报
     */
    protected void downloadHeadImg() {
        Log.logDoTaskMsgIn("LiveBuyShareTypePop", "downloadHeadImg mHeadImgPath = " + headImgPath + " mHeadImgUrl = " + headImgUrl);
        // Both a missing avatar URL and an existing file continue to the poster step; getHeadBmp
        // later uses the gender placeholder when no file exists.
        if (!fileExists(headImgPath) && !TextUtils.isEmpty(headImgUrl)) {
            //没有头像下载头像文件
            Glide.with(KKCommonApplication.getInstance())
                    .asBitmap()
                    .load(headImgUrl)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(
                                @NonNull Bitmap resource,
                                @Nullable Transition<? super Bitmap> transition) {
                            boolean result = Util.saveBitmapToFile(resource, headImgPath, Bitmap.CompressFormat.JPEG, 100);
                            Log.logDoTaskMsgIn("LiveBuyShareTypePop", "downloadHeadImg  onResourceReady  resource= " + resource + " result = " + result);
                            if (result) {
                                downloadPosterImg();
                            }
                            if (resource != null) {
                                resource.recycle();
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });
        } else {
            downloadPosterImg();
        }
    }

    protected String getShareTitle() {
        String title = "";
        // In live-buy mode the title is built from profile's nickname and is empty when profile is
        // null. Otherwise it is the configured room title, or empty.
        if (isWechatShare) {
            if (profile == null)
                return title;
            title = ResourceUtil.getStringFormatted(R.string.live_buy_share_title, profile.getNickName());
        } else {
            if (!TextUtils.isEmpty(titleText)) {
                title = titleText;
            }
        }

        return title;
    }

    protected boolean fileExists(String imgPath) {
        // Null or empty paths count as missing, which covers head, poster and composed-image paths
        // that were never set.
        if (TextUtils.isEmpty(imgPath))
            return false;
        boolean isEsists = new File(imgPath).exists();
        Log.logDoTaskMsgIn("LiveBuyShareTypePop", "checkFileExists path = " + imgPath + " isEsists = " + isEsists);
        return isEsists;
    }

    /**
     * 请求短链接接口
     */
    protected void requestShortUrl(Callback1<String> callback) {
        // Sends the inherited buildQueryString() result. The response goes through handleShortUrl
        // with the "id=%s&k=%s" template before reaching callback.
        HttpTaskManager.getInstance().submit(
                new GetShortUrlReq(context, buildQueryString(),
                        p -> this.handleShortUrl(callback, "id=%s&k=%s", p)));
    }
}
