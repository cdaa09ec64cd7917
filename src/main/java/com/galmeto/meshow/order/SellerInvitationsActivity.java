/*
 * Builds a seller invitation share image and hands it to WeChat, either as a mini program share or
 * as an image share to Moments. On create, a Share object is filled from the current user and the
 * invitation path, and then two requests run. One fetches a QR code URL, which is downloaded to a
 * cached PNG and shown. The other fills share text and cover data into the Share. The QR file and
 * a bitmap of the invite text are merged into a cached JPEG that share clicks send on through the
 * app's WeChat entry activity, and both cache files are deleted on destroy.
 */
package com.galmeto.meshow.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.SingleValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetProjectShareQrcReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetShareContentReq;
import com.galmeto.kkcommon.struct.Share;
import com.galmeto.kkcommon.util.KKQRCodeUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.OtherAppInstallChecker;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 逻辑线：
 * 1. 调用接口生成二维码。
 * 2. 请求分享内容。
 * 3. 合并图片。
 */
public class SellerInvitationsActivity extends BaseActivity {

    /**
     * Cache file for the merged share image. saveCombinedQrc skips rebuilding while it exists, and
     * openWechatEntry passes this path in the Share.
     */
    private static final String sharePicPath = Global.CACHE_PATH + "seller_invitation_share.jpg";
    /**
     * Cache file for the downloaded QR code. When it already exists, downloadShareQrc reuses it
     * instead of downloading again.
     */
    private static final String qrcPicPath = Global.CACHE_PATH + "seller_invitation_qrc.png";
    /**
     * Created in onCreate before any request is sent. The HTTP callbacks and share handlers all
     * write into this one object.
     */
    private Share mShare;
    /**
     * True only when the first share-content entry came back with turnOn equal to 1.
     */
    private boolean isContentOK = false;
    private ImageView mQrcImageView;
    private View mBottomBar;
    private TextView mInviteTextView;

    /**
     * 触发分享操作
     *
     * @param type 分别代表点击的哪个分享
     */
    private void shareByType(int type) {
        // Button 1 maps to shareType 3 and any other value maps to 5. launchWechatShare later
        // reads 5 as a Moments share: type 2 → 5 → image share, and type 1 → 3 → mini program
        // share.
        mShare.shareType = type == 1 ? 3 : 5;
        // The share page opens from the registration callback, not here, so shareType must be set
        // before this call.
        OtherAppInstallChecker.INSTANCE.registerWeChat(Util.getAppContext(), api -> launchWechatShare(api));
    }

    /**
     * 下载二维码
     */
    private void onQrcResponse(SingleValueParser response) throws Exception {
        Log.info(TAG, "getLiveBuyShareQrcUrl  response p.isSuccess()= " + response.isSuccess());
        // On failure nothing is downloaded and no QR file appears, so saveCombinedQrc has nothing
        // to merge.
        if (response.isSuccess()) {
            String url = (String) response.getValue();
            downloadShareQrc(url);
        }
    }

    /**
     * Builds the inviter query from the current user id. The same string goes into the QR request
     * and into shareLink in onCreate.
     */
    protected String getInviteParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("inviter", String.valueOf(CommonSetting.getInstance().getUserId()));
        return Util.buildQueryString(map);
    }

    /**
     * Protected hook sent as the QR type to GetProjectShareQrcReq. Subclasses may override it
     * together with getMiniProgramPath and getInviteParams.
     */
    protected int getQrcType() {
        return 1;
    }

    /**
     * Mini program page path, sent with the QR request and joined with the invite query to form
     * shareLink.
     */
    protected String getMiniProgramPath() {
        return "pages/salerJoin/index";
    }

    private void requestShareQrc() {
        if (mShare == null) return;
        Log.info(TAG, "getLiveBuyShareQrcUrl  mShare.roomId= " + mShare.roomId);
        // Requests a QR code sized at 100 dp in pixels. The callback goes to onQrcResponse, which
        // passes the URL on to downloadShareQrc.
        HttpTaskManager.getInstance()
                .submit(new GetProjectShareQrcReq(this, getQrcType(), getInviteParams(), getMiniProgramPath(),
                        Util.dpToPx2(100.0F), true, p -> onQrcResponse(p)));
    }

    private void initViews() {
        findViewById(R.id.back_button).setOnClickListener(v -> onBackClick(v));
        ((TextView) findViewById(R.id.title_text)).setText(this.getString(R.string.seller_invitation_title));
        mInviteTextView = findViewById(R.id.invite_text);
        // The nickname is formatted into an HTML string resource. This TextView is later rendered
        // to a bitmap in saveCombinedQrc, so its text becomes part of the shared image.
        mInviteTextView.setText(Html.fromHtml(Util.getStringWithArgs(R.string.seller_invitation_text,
                CommonSetting.getInstance().getNickName())));
        findViewById(R.id.hidden_view).setVisibility(View.GONE);
        findViewById(R.id.share_mini_program_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tries to build the merged image before sharing. The method returns at once if
                // that file already exists or if the QR file is missing.
                saveCombinedQrc();
                shareByType(1);
                MeshowUtilActionEvent.insertNormalPage(SellerInvitationsActivity.this, "646", "64603");
            }
        });
        findViewById(R.id.share_moments_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same order as the mini program button: build the image first, then share with
                // type 2, which becomes a Moments image share.
                saveCombinedQrc();
                shareByType(2);
                MeshowUtilActionEvent.insertNormalPage(SellerInvitationsActivity.this, "646", "64604");
            }
        });
        mBottomBar = findViewById(R.id.bottom_bar);
        // Looked up before requestShareQrc runs in onCreate, because downloadShareQrc writes into
        // this view.
        mQrcImageView = findViewById(R.id.qrc_image);
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * 检测文件是否在磁盘里
     */
    private boolean fileExists(String path) {
        // A null or empty path counts as missing, and no File is created for it.
        if (TextUtils.isEmpty(path)) return false;
        File file = new File(path);
        boolean isEsists = file.exists();
        com.galmeto.kkcommon.util.Log.logDoTaskMsgIn(TAG, "checkFileExists path = " + path + " isEsists = " + isEsists);
        return isEsists;
    }

    /**
     * 请求分享的内容接口
     */
    private void requestShareContent() {
        HttpTaskManager.getInstance()
                .submit(new GetShareContentReq(this, new IHttpCallback<ObjectValueParser<GetShareContentReq.ShareTitleContentList>>() {
                    @Override
                    public void onResult(ObjectValueParser<GetShareContentReq.ShareTitleContentList> r) throws Exception {
                        // Each branch sets both fields, so a failed or switched-off response
                        // leaves them empty instead of unchanged.
                        if (r.isSuccess()) {
                            GetShareContentReq.ShareTitleContentList contents = r.getObjectValue();
                            // Only the first list entry is used. A null body, a null or empty
                            // list, or a null first entry is handled like a failed request.
                            if (contents == null || contents.value == null || contents.value.size() <= 0
                                    || contents.value.get(0) == null) {
                                isContentOK = false;
                                mShare.coverUrl = "";
                                mShare.customText = "";
                            } else {
                                GetShareContentReq.ShareTitleContentInfo info = contents.value.get(0);
                                // turnOn must be exactly 1. Any other value leaves the content off
                                // and clears the fields.
                                isContentOK = info.turnOn == 1;
                                if (isContentOK) {
                                    mShare.coverUrl = info.shareTitle;
                                    mShare.customText = info.shareContent;
                                } else {
                                    mShare.coverUrl = "";
                                    mShare.customText = "";
                                }
                            }
                        } else {
                            isContentOK = false;
                            mShare.coverUrl = "";
                            mShare.customText = "";
                        }
                    }
                }));
    }

    /**
     * 下载二维码。
     *
     * @param url 二维码图片地址
     */
    private void downloadShareQrc(String url) {
        Log.info(TAG, "downloadLiveBuyShareQrc  url = " + url);
        // An empty URL ends the chain here, so no QR is shown and no merged image is built.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        boolean isQrcFileExists = fileExists(qrcPicPath);
        // A QR file already on disk is shown by its path and merged directly, with no network
        // call.
        if (isQrcFileExists) {
            mQrcImageView.setImageURI(Uri.parse(qrcPicPath));
            saveCombinedQrc();
        } else {
            Log.info(TAG, "downloadLiveBuyShareQrc  Glide to download " + " mContext = " + this);
            // Glide loads the URL as a Bitmap into a CustomTarget, and the load is tied to this
            // activity's lifecycle.
            Glide.with(this).asBitmap().load(url).into(new CustomTarget<Bitmap>() {

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Written as PNG at quality 100 before merging, because saveCombinedQrc reads
                    // the QR back from qrcPicPath instead of using this bitmap.
                    boolean result = Util.saveBitmapToFile(resource, qrcPicPath, Bitmap.CompressFormat.PNG, 100);
                    Log.info(TAG, "downloadLiveBuyShareQrc  onResourceReady resource = " + resource + " result = " + result);
                    // If writing fails, the QR is still displayed, but saveCombinedQrc would find
                    // no QR file and do nothing.
                    if (result) {
                        saveCombinedQrc();
                    }
                    if (resource != null) {
                        mQrcImageView.setImageBitmap(resource);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }
    }

    /**
     * 拼接图片和二维码并保存。
     */
    private void saveCombinedQrc() {
        com.galmeto.kkcommon.util.Log.logDoTaskMsgIn(TAG, "combinBitmapAndSave " + " QRC_PIC_PATH = " + qrcPicPath);
        boolean isSharePicExists = fileExists(sharePicPath);
        // Once the merged JPEG exists it is not rebuilt. Later calls from the share buttons or
        // from a download return here.
        if (isSharePicExists) return;
        //二维码不存在的时候
        boolean isQrcFileExists = fileExists(qrcPicPath);
        // Without the QR file there is nothing to merge, so the method returns without writing.
        if (!isQrcFileExists) return;
        try {
            Drawable bgDrawable = getResources().getDrawable(R.drawable.seller_invitation_top_bg);
            Bitmap topBgBitmap = Util.drawableToBitmap(bgDrawable);
            // Top part: the invite text view as a bitmap, centred on the top background 26 dp from
            // its top edge. overlayBitmap recycles the text bitmap.
            Bitmap topBitmap = overlayBitmap(topBgBitmap, Util.viewToBitmap(mInviteTextView), Util.dpToPx2(26.0F));
            bgDrawable = getResources().getDrawable(R.drawable.seller_invitation_bottom_bg);
            Bitmap bottomBgBitmap = Util.drawableToBitmap(bgDrawable);
            Bitmap qrcBitmap = Util.loadLocalBitmap(qrcPicPath, 300, 300);
            // Bottom part: the QR loaded from disk with 300 and 300 as size arguments, centred on
            // the bottom background at y = 24 px. overlayBitmap recycles qrcBitmap, which is why
            // it is not recycled below.
            Bitmap bottomBitmap = overlayBitmap(bottomBgBitmap, qrcBitmap, 24);
            // KKQRCodeUtil.overlayAt joins the two parts with the arguments 30 and 50. A null
            // result skips the save.
            Bitmap newBmp = KKQRCodeUtil.overlayAt(topBitmap, bottomBitmap, 30, 50);
            com.galmeto.kkcommon.util.Log.logDoTaskMsgIn(TAG, "combinBitmapAndSave " + " newBmp = " + newBmp);
            if (null != newBmp) {
                // Saved as JPEG at quality 100 to sharePicPath, the same path openWechatEntry puts
                // into the Share.
                boolean result = Util.saveBitmapToFile(newBmp, sharePicPath, Bitmap.CompressFormat.JPEG, 100);
                com.galmeto.kkcommon.util.Log.logDoTaskMsgIn(TAG, "combinBitmapAndSave " + " result = " + result);
            }
            // The intermediate bitmaps are recycled after saving, since later steps use only the
            // JPEG on disk.
            if (bottomBgBitmap != null) {
                bottomBgBitmap.recycle();
            }
            if (topBgBitmap != null) {
                topBgBitmap.recycle();
            }
            if (bottomBitmap != null) {
                bottomBitmap.recycle();
            }
            if (newBmp != null) {
                newBmp.recycle();
            }
            if (topBitmap != null) {
                topBitmap.recycle();
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so the share buttons still go on to sharing.
            com.galmeto.kkcommon.util.Log.logDoTaskMsgIn(TAG, "combinBitmapAndSave " + " Exception e = " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 打开微信分享页面
     */
    private void openWechatEntry(boolean isToCircle) {
        try {
            // The merged image path travels in shareHashTag for both share kinds.
            mShare.shareHashTag = sharePicPath;
            // The entry activity is resolved by name under the app's package. If the class is
            // missing, ClassNotFoundException is caught and nothing starts.
            Intent intent = new Intent(this, Class.forName(this.getPackageName() + ".wxapi.WXEntryActivity"));
            if (isToCircle) {
                intent.putExtra("loginType", "wechat_imgshare");
            } else {
                // A mini program share replaces the earlier shareType 3 with 8 before the Share is
                // attached.
                mShare.shareType = 8;
                intent.putExtra("loginType", "wechat_mini_program");
            }
            intent.putExtra("share", mShare);
            intent.putExtra("isToCircle", isToCircle);
            this.startActivity(intent);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void launchWechatShare(IWXAPI api) {
        // The api argument is not used. Only shareType chooses the target: 5 goes to Moments as an
        // image share, and anything else goes to a mini program share.
        openWechatEntry(mShare.shareType == 5);
    }

    /**
     * 将图片水平居中叠加到底图上
     *
     * @param fontImage  底图
     * @param backImage  叠加的图片，绘制后回收
     * @param backHeight 叠加图片的纵向位置
     * @return 合成后的图片，任一图片为空时返回 null
     */
    public Bitmap overlayBitmap(Bitmap fontImage, Bitmap backImage, float backHeight) {

        // If either bitmap is missing, it returns null without recycling anything.
        if (fontImage == null || backImage == null) return null;

        int faceWidth = fontImage.getWidth();
        // The result has the base image's size, so any part of the overlay that reaches past the
        // base is clipped.
        Bitmap result = Bitmap.createBitmap(faceWidth, fontImage.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);

        canvas.drawBitmap(fontImage, 0, 0, null); // 画入背景图片

        // Centres horizontally. A 750 px base and a 300 px overlay give x = (750 - 300) / 2 = 225,
        // while a wider overlay gets a negative x and is cut on both sides.
        int x = (faceWidth - backImage.getWidth()) / 2;
        canvas.drawBitmap(backImage, x, backHeight, null); // 画入叠加图片

        canvas.save();
        canvas.restore();
        // Recycles the overlay, so callers must not use it after this call. The base image is left
        // for the caller to recycle.
        backImage.recycle();
        return result;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_invitations);
        mShare = new Share();
        mShare.userId = CommonSetting.getInstance().getUserId();
        mShare.shareImage = CommonSetting.getInstance().getNickName() + ResourceUtil.getStringById(R.string.seller_invitation_share_suffix);
        mShare.shareTag = "YOUR_MINI_PROGRAM_ID";
        // shareLink joins the mini program path with the inviter query, the same pair used for the
        // QR request.
        mShare.shareLink = Util.appendQuery(getMiniProgramPath(), getInviteParams());
        // initViews must run before the requests, since their callbacks use views it looks up. The
        // two requests are independent and may finish in either order.
        initViews();
        requestShareQrc();
        requestShareContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both cache files makes the next launch download a fresh QR and rebuild the
        // merged image.
        Util.deleteFileIfExists(sharePicPath);
        Util.deleteFileIfExists(qrcPicPath);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
