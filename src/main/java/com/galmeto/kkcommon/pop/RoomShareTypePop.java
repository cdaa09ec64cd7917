/*
 * Builds the room share card and drives a chain of asynchronous requests that feed the WeChat
 * share. getView() inflates the card, resets the share state and asks for a short URL. When the
 * short URL arrives, a QR code request follows, and its result is stored in imageUrl. A moments
 * share (circle) loads the QR bitmap, fills the avatar, name and cover through bindProfile, then
 * renders the card to a JPEG and sends it. If the QR code is not ready yet, the share is stored in
 * pendingAction and runs when the code arrives. The other share target sends a mini-program link
 * built from the room id and the short URL.
 */
package com.galmeto.kkcommon.pop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetProjectShareQrcReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetShortUrlReq;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.BitmapUtils;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class RoomShareTypePop extends ShareTypePop {

    private View cardView;

    private CircleImageView avatarView;

    private TextView nameView;

    private ImageView backgroundImage;

    private ImageView badgeView;

    private View contentView;

    private ImageView qrcodeView;

    private String shortUrl;
    private String imageUrl;

    private String imagePath;

    /**
     * Holds a moments share that is waiting for imageUrl. onQrcodeParsed runs it at most once, and
     * any direct share that finds imageUrl ready clears it.
     */
    Callback0 pendingAction;

    /**
     * Completion flags for the two image loads in bindProfile. The share callback fires only after
     * both loads have finished, whether they succeeded or failed.
     */
    boolean portraitLoaded = false, backgroundLoaded = false;

    private RoomInfo roomInfo;

    public RoomShareTypePop(Context ctx, RoomInfo room, int flag) {
        super(ctx, room, flag);
        this.roomInfo = room;
        // Each room gets its own file name, so repeated shares of the same room overwrite one
        // file.
        imagePath = Global.IMAGE_DIR + "wechat_room_circle_share_new_" + share.roomId + ".jpg";
    }

    @Override
    public View getView() {
        popView = super.getView();

        // The parent is used only for layout parameters, and the card is not attached to it. The
        // card is never shown here; shareToWechatCircle renders it to a bitmap.
        contentView = LayoutInflater.from(context).inflate(R.layout.room_share_circle_card, new RelativeLayout(context), false);
        cardView = contentView.findViewById(R.id.share_card);
        // Sets the card background at a size of 786 by 500.
        GlideUtil.setBackgroundRes(contentView, R.drawable.room_share_card_bg, e -> e.setSize(786, 500));

        nameView = contentView.findViewById(R.id.nick_name);
        backgroundImage = contentView.findViewById(R.id.room_cover);
        badgeView = contentView.findViewById(R.id.title_badge);
        avatarView = contentView.findViewById(R.id.avatar);
        qrcodeView = contentView.findViewById(R.id.qrcode);

        // Reset share state.
        imageUrl = null;
        pendingAction = null;
        shortUrl = null;

        // Starts the chain: short URL, then QR code, then imageUrl. A share made before this chain
        // finishes must be deferred or is dropped.
        requestShortUrl();
        return popView;
    }

    @Override
    protected void startWechatShare(boolean circle) {
        try {
            if (circle) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    // Clears any deferred share, so that a QR code arriving later does not send
                    // the card a second time.
                    pendingAction = null;
                    Glide.with(KKCommonApplication.getInstance())
                            .asBitmap()
                            .load(imageUrl)
                            .into(new CustomTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                    qrcodeView.setImageBitmap(resource);
                                    bindProfile(this::shareWhenReady);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {

                                }

                                private void shareWhenReady() {
                                    shareToWechatCircle();
                                }
                            });
                } else {
                    // Defers the share until the QR code arrives. Repeated taps replace the stored
                    // action, so the deferred share runs once.
                    pendingAction = this::loadShareImage;
                }
            } else {
                // The mini-program link needs the short URL. Before it arrives, this branch
                // returns without doing anything.
                if (TextUtils.isEmpty(shortUrl)) {
                    return;
                }

                // The share activity is looked up by name under the app's package. If the class is
                // not found, the stack trace is printed and nothing is shared.
                Intent i = new Intent(context, Class.forName(context.getPackageName() + "" + ".wxapi.WXEntryActivity"));

                share.shareTag = "YOUR_MINI_PROGRAM_ID";
                // Produces the mini-program path with id and k appended, for example id=123 and k
                // set to the short URL.
                share.shareLink = Util.appendQuery(getMiniProgramPath(), buildShareParams());
                shareType = 8;
                share.shareType = 8;
                i.putExtra("loginType", "wechat_mini_program");
                i.putExtra("share", share);
                i.putExtra("isToCircle", circle);
                i.putExtra("isShot", isImageShare);
                context.startActivity(i);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private String getMiniProgramPath() {
        return "pages/room/room";
    }

    @NotNull
    private String buildShareParams() {
        HashMap<String, String> mParamsMap = new HashMap<>();
        mParamsMap.put("id", String.valueOf(share.roomId));
        // Replaces a null shortUrl with an empty string in the field itself, so that k is always
        // present in the query.
        if (shortUrl == null) shortUrl = "";
        mParamsMap.put("k", shortUrl);
        return Util.buildQueryString(mParamsMap);
    }

    /**
     * 生成二维码
     */
    private void requestQrcode() {
        // Encodes the same id and k parameters that the mini-program link uses, so the QR code and
        // the link point to the same page.
        HttpTaskManager.getInstance().submit(new GetProjectShareQrcReq(
                context, 3, getShareParams(), getMiniProgramPath(),
                Util.dpToPx2(80.0f),
                false,
                parser -> onQrcodeParsed(parser)
        ));
    }

    protected String getShareParams() {
        return buildShareParams();
    }

    public RoomShareTypePop(Context ctx, String shareOb2, String text1, String text2, String text5, int flag) {
        super(ctx, shareOb2, text1, text2, text5, flag);
        // roomInfo stays null here, so bindProfile invokes its callback at once without loading
        // any images.
        imagePath = Global.IMAGE_DIR + "wechat_room_circle_share_new.jpg";
    }

    private void shareToWechatCircle() {
        try {
            Intent i = new Intent(context, Class.forName(context.getPackageName() + "" + ".wxapi.WXEntryActivity"));
            Bitmap bitmap = BitmapUtils.getViewBitmap(contentView);
            // If the view cannot be rendered, the share is dropped with no feedback.
            if (bitmap == null) return;
            // The file is written as a JPEG at quality 100 to imagePath, and its path travels in
            // shareHashTag.
            Util.saveBitmapToFile(bitmap, imagePath, Bitmap.CompressFormat.JPEG, 100);
            share.shareHashTag = imagePath;
            i.putExtra("loginType", "wechat_imgshare");
            i.putExtra("share", share);
            i.putExtra("isToCircle", true);
            i.putExtra("isShot", isImageShare);
            context.startActivity(i);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    protected String buildQueryString() {
        // For example, a logged-in user with id 42 and extraValue 7 gives
        // enterFrom=<channel>&cid=811&sharerId=42&refRoomId=7. Visitors get no sharerId, and
        // refRoomId is added only when extraValue is positive.
        String queryString = "enterFrom=" + Util.getHomeChannelFrom(null, "share");
        if (CommonSetting.getInstance().isVisitor()) {
            queryString += "&cid=811";
        } else {
            queryString += "&cid=811&sharerId=" + CommonSetting.getInstance().getUserId();
        }
        if (share.extraValue > 0) {
            queryString += "&refRoomId=" + share.extraValue;
        }
        return queryString;
    }

    private void requestShortUrl() {
        HttpTaskManager.getInstance().submit(new GetShortUrlReq(context,
                buildQueryString(),
                parser -> onShortUrlParsed(parser)));
    }

    private void onShortUrlParsed(SingleValueParser parser) throws Exception {
        // The assignment happens inside the condition, so shortUrl is set on any successful
        // response. The QR code is requested only when the value is not empty.
        if (parser.isSuccess() && !TextUtils.isEmpty(shortUrl = (String) parser.getValue())) {
            requestQrcode();
        }
    }

    private void loadShareImage() {
        Glide.with(KKCommonApplication.getInstance())
                .asBitmap()
                .load(imageUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        qrcodeView.setImageBitmap(resource);
                        bindProfile(this::shareWhenReady);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }

                    private void shareWhenReady() {
                        RoomShareTypePop.this.shareToWechatCircle();
                    }
                });
    }

    private void onQrcodeParsed(SingleValueParser parser) throws Exception {
        if (parser.isSuccess() && !TextUtils.isEmpty(imageUrl = (String) parser.getValue())) {
            // Takes a local copy before invoking and clears the field afterwards. If imageUrl is
            // empty, the deferred share stays stored.
            final Callback0 action = pendingAction;
            if (action != null) {
                action.invoke();
                pendingAction = null;
            }
        }
    }

    private View bindProfile(Callback0 callback) {
        // Resets the flags, because the same fields are reused for every share.
        portraitLoaded = false;
        backgroundLoaded = false;
        if (shareTitleOn) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }

        if (roomInfo != null) {
            if (!TextUtils.isEmpty(roomInfo.getNickName())) {
                nameView.setText(roomInfo.getNickName());
            }

            int genderIconId = ResourceUtil.getGenderIconId(roomInfo.getSex());
            avatarView.setImageResource(genderIconId);

            if (!TextUtils.isEmpty(roomInfo.getPortrait128Url())) {
                Glide.with(KKCommonApplication.getInstance())
                        .asBitmap()
                        .load(roomInfo.getPortrait128Url())
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition transition) {
                                avatarView.setImageBitmap(resource);
                                portraitLoaded = true;
                                // Fires when the cover has finished loading, or when there is no
                                // cover to wait for. The cover's own callbacks mirror this check,
                                // so the callback runs once whichever load finishes last.
                                if (backgroundLoaded || TextUtils.isEmpty(roomInfo.roomCover)) {
                                    callback.invoke();
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // A failed load still counts as finished, so the card is shared
                                // with the gender icon placeholder in place of the portrait.
                                portraitLoaded = true;
                                if (backgroundLoaded || TextUtils.isEmpty(roomInfo.roomCover)) {
                                    callback.invoke();
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }

            if (!TextUtils.isEmpty(roomInfo.roomCover)) {
                Glide.with(KKCommonApplication.getInstance())
                        .asBitmap()
                        .load(roomInfo.roomCover)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                backgroundImage.setImageBitmap(resource);
                                backgroundLoaded = true;
                                if (portraitLoaded || TextUtils.isEmpty(roomInfo.getPortrait128Url())) {
                                    callback.invoke();
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                backgroundLoaded = true;
                                if (portraitLoaded || TextUtils.isEmpty(roomInfo.getPortrait128Url())) {
                                    callback.invoke();
                                }
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }
            // With neither URL present, no load will ever call back, so the share proceeds at
            // once.
            if (TextUtils.isEmpty(roomInfo.getPortrait128Url()) && TextUtils.isEmpty(roomInfo.roomCover)) {
                callback.invoke();
            }
        } else {
            callback.invoke();
        }
        return contentView;
    }
}
