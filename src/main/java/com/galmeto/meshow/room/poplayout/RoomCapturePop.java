/*
 * Runs a full-screen popup that shares a room capture, either a still image with a QR-code card or
 * a recorded video, through a two-page grid of share targets. Callers bind room info, build the
 * views, then pass either a video path or a thumbnail path before showing the popup. Every share
 * button records a shareType on the one shared Share object. For a video not yet uploaded it
 * starts an upload, and shareByType later resumes the chosen share. Dismissing releases the
 * player, cancels any upload and may delete the recorded file.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galmeto.complib.router.Router;
import com.galmeto.compservice.kkmeshow.KKService;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetShareContentReq;
import com.galmeto.kkcommon.struct.NewsMediaSource;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.Share;
import com.galmeto.kkcommon.struct.UserNews;
import com.galmeto.kkcommon.util.FileUtils;
import com.galmeto.kkcommon.util.KKQRCodeUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MediaSaveUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.OtherAppInstallChecker;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.permission.Permission;
import com.galmeto.kkcommon.widget.CustomProgressDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.screencapture.TextureVideoPlayer;
import com.galmeto.upload.MeshowUploadManager;
import com.galmeto.upload.MeshowUploadOption;
import com.galmeto.upload.UploadStat;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Registered twice with HttpMessageDump: messageTag from the constructor until onPrepare, and
 * shareRequestTag from each showPopAt until a result arrives or the popup is dismissed.
 */
public class RoomCapturePop extends BaseFullPopWindow implements IHttpCallback {


    /**
     * Root view of the inflated popup layout; every findViewById lookup in this class goes through
     * it.
     */
    private final View contentView;
    Context context;
    /**
     * Created by bindRoomInfo and changed in place by the listeners and setters. Most paths
     * dereference it without a null check, so bindRoomInfo must run before any share click or
     * showPopAt.
     */
    private Share share;
    /**
     * Tag returned by the constructor's callback registration; onPrepare unregisters it.
     */
    private final String messageTag;
    private Handler handler;
    private ViewPager viewPager;
    private String videoPath;
    private boolean shareTitleOn = false;
    /**
     * Tag of the aliased callback registered in showPopAt; unregistered in onResult and in
     * dismiss.
     */
    private String shareRequestTag;
    /**
     * Local image path used as the share thumbnail and as shareHashTag. It is set by setVideoPath
     * (generated thumbnail), showVideoThumb, or createShareImage (composited card).
     */
    private String videoThumbPath;
    private String portraitUrl;
    private CustomProgressDialog progressDialog;
    ImageView videoThumb;
    TextureVideoPlayer videoPlayer;
    View lastInflatedView;
    private List<View> pageViews;
    /**
     * Set once the portrait loads and the card has been composited, so the 500 ms fallback in
     * saveShareImage does not composite it again.
     */
    boolean shareImageReady = false;
    /**
     * True while a recorded video still has to be uploaded before sharing. It is cleared when an
     * upload starts and set again on failure or cancel, so the next click retries.
     */
    private boolean needsUpload;
    /**
     * Set when the user cancels the progress dialog, so late upload callbacks are dropped.
     */
    private boolean uploadCancelled;
    boolean dynamicLimitEnabled = false;
    private MeshowUploadOption uploadOption;
    private ShareViewPagerAdapter pagerAdapter;
    /**
     * Page indicator dots; onPageSelected swaps their drawables for the two pages.
     */
    private ImageView pageDot0;
    private ImageView pageDot1;
    /**
     * Taken from initViews; dismiss deletes the recorded file only when this is true.
     */
    private boolean deleteVideoOnDismiss;
    /**
     * The page that received the dynamic item; the show and hide helpers look the item up inside
     * it.
     */
    private LinearLayout dynamicLayout;

    /**
     * The popup layout is inflated with no parent, so its root gets no layout params from a
     * container.
     */
    public RoomCapturePop(Context context, Handler handler) {
        super(LayoutInflater.from(context).inflate(R.layout.room_capture_pop, null));
        this.context = context;
        this.handler = handler;
        contentView = getContentView();
        // This callback registration lasts only until onPrepare.
        messageTag = HttpMessageDump.getInstance().addCallback(this);
    }

    /**
     * Adds the dynamic share item to dynamicLayout and refreshes the pager if it already exists.
     * On the first call from initPages the adapter is still null, so only the item is added. Any
     * exception is swallowed, leaving the page without the item.
     */
    private void rebuildPages() {
        try {
            addShareItem(R.layout.share_item_dynamic, R.id.share_dynamic, publishClickListener, dynamicLayout);
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Default setup: no save button, keep the recorded file on dismiss, include the dynamic item.
     */
    public void initDefaultLayout() {
        initViews(false, false, true);
    }

    // 水印合成
    public static Bitmap drawWatermarkAndSave(Bitmap bitmap, Bitmap watermarkBitmap, String savePath) {
        Bitmap newb = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas cv = new Canvas(newb);
        cv.drawBitmap(bitmap, new Matrix(), null);
        float heightBg = bitmap.getHeight();
        int posY = (int) (heightBg - watermarkBitmap.getHeight());
        cv.drawBitmap(watermarkBitmap, 0, posY, null);
        watermarkBitmap.recycle();
        try {
            if (!TextUtils.isEmpty(savePath)) {
                try (FileOutputStream out = new FileOutputStream(savePath)) {
                    newb.compress(Bitmap.CompressFormat.JPEG, 70, out);
                }
            }
        } catch (IOException e1) {
        }
        return newb;
    }

    /**
     * Shares to the dynamic feed. shareType 7 lets shareByType call publishVideo once an upload
     * succeeds.
     */
    protected View.OnClickListener publishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            share.shareType = 7;
            if (needsUpload) {
                uploadVideoFile(videoPath);
            } else {
                if (TextUtils.isEmpty(videoPath)) {
                    MeshowUtilActionEvent.postParams("21", "2152", "remark", "11");
                }
                // publishVideo returns early while share.videoUrl is empty, so nothing is
                // published without a finished upload.
                publishVideo();
            }
        }
    };

    /**
     * Builds the two pager pages of share items with four slots each. Items go to the second
     * page once the counter has reached 4 during the loop. With the save button,
     * page one holds save, WeChat, WeChat circle and other; page two gets QZone, the dynamic item
     * and two empty fillers, for 8 slots in total.
     */
    private void initPages(boolean showSaveButton, boolean dynamicItem) {
        // Without the save button, the loop switches pages right after QZone, the fourth item.
        // Page one then holds WeChat, WeChat circle, other and QZone. Page two gets the dynamic
        // item plus three fillers (counter 5, 6, 7).
        viewPager = contentView.findViewById(R.id.share_view_pager);
        pageDot0 = contentView.findViewById(R.id.page_dot_0);
        pageDot1 = contentView.findViewById(R.id.page_dot_1);

        pageViews = new ArrayList<>();
        final LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        pageViews.add(inflater.inflate(R.layout.share_item_page, null));
        pageViews.add(inflater.inflate(R.layout.share_item_page, null));
        // The local shareItemLayout0 is reassigned to the second page inside the loop, so it
        // always names the page currently being filled.
        LinearLayout shareItemLayout0 = (LinearLayout) pageViews.get(0);
        LinearLayout shareItemLayout1 = (LinearLayout) pageViews.get(1);

        // The three arrays are parallel: index i gives the layout, the clickable id inside it, and
        // its listener.
        final int[] layouts = new int[]{R.layout.share_item_wechat, R.layout.share_item_wechat_circle, R.layout.share_item_other, R.layout.share_item_qzone};
        final int[] ids = new int[]{R.id.share_wechat, R.id.share_wechat_circle, R.id.share_other, R.id.share_qzone};
        final View.OnClickListener[] listeners = new View.OnClickListener[]{wechatClickListener, wechatCircleClickListener, otherShareClickListener, thirdPartyShareClickListener};

        int indexItem = 0;
        if (showSaveButton) {
            addShareItem(R.layout.share_item_save, R.id.share_save, saveClickListener, shareItemLayout0);
            indexItem = 1;
        }

        for (int i = 0; i < layouts.length; i++) {
            addShareItem(layouts[i], ids[i], listeners[i], shareItemLayout0);
            indexItem++;
            if (indexItem == 4) {
                shareItemLayout0 = shareItemLayout1;
            }
        }

        // The dynamic item goes to whichever page is current after the loop, which is page two in
        // both layouts built here.
        if (dynamicItem) {
            dynamicLayout = shareItemLayout0;
            rebuildPages();
            indexItem++;
        }

        // Empty fillers pad the grid to eight slots so both pages keep four equal columns. Id 0
        // with a null listener makes addShareItem skip the click binding.
        while (indexItem < 8) {
            addShareItem(R.layout.share_item_empty, 0, null, shareItemLayout0);
            indexItem++;
        }


        pagerAdapter = new ShareViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        // 当切换页面时的事件处理
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Only pages 0 and 1 exist, so other indices leave the dots unchanged.
            public void onPageSelected(int index) {
                switch (index) {
                    case 0:
                        pageDot0.setImageResource(R.drawable.page_dot_selected);
                        pageDot1.setImageResource(R.drawable.page_dot_normal);
                        break;
                    case 1:
                        pageDot0.setImageResource(R.drawable.page_dot_normal);
                        pageDot1.setImageResource(R.drawable.page_dot_selected);
                        break;
                }
            }
        });
    }

    /**
     * Returns null without a share. For channel 16 the returned link is the static
     * Share.shareTitle, read after getShareUrl has run for this share.
     */
    private String buildShareLink() {
        if (share == null) {
            return null;
        }
        String easyLink;
        if (share.channel == 16) {
            Share.getShareUrl(share);
            easyLink = Share.shareTitle;
        } else {
            easyLink = Share.getShareUrl(share);
        }
        return easyLink;
    }

    /**
     * Saves the recorded video to the gallery. A missing file shows a toast and closes the popup
     * instead.
     */
    protected View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            File file = new File(videoPath);
            if (!file.exists()) {
                Util.showToastOnUiThread(ResourceUtil.getStringById(R.string.capture_file_missing));
                dismiss();
                return;
            }

            if (TextUtils.isEmpty(videoPath)) {
                MeshowUtilActionEvent.postParams("21", "2151", "remark", "11");
            }

            // This flag tells dismiss that the user kept the video, so the file is not deleted
            // there.
            KKCommonApplication.getInstance().putExtra(KKType.AppParamType.danceSaveVideo, true);
            // Before Android Q, saving goes through the storage permission request. A denial shows
            // the permission dialog instead of saving. From Q on, MediaSaveUtil saves directly.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                FileUtils.runWithStoragePermission(((Activity) context), () -> {
                    saveVideoToAlbum();
                }, new Callback0() {
                    @Override
                    public void invoke() {
                        Util.getPermissionDialog(Permission.Group.storage, false);
                    }
                });
            } else {
                MediaSaveUtil.saveVideoToGallery(context, videoPath);
            }

            // The success toast is shown right after the save is started, without waiting for the
            // permission result.
            Util.showToastOnUiThread(ResourceUtil.getStringById(R.string.capture_saved));

            if (TextUtils.isEmpty(videoPath)) {
                MeshowUtilActionEvent.postParams("21", "2171", "remark", "11");
            }
        }

        private void saveVideoToAlbum() {
            MediaSaveUtil.saveVideoToGallery(context, videoPath);
        }
    };

    /**
     * WeChat session share. The analytics remark code depends on whether this is a video (channel
     * 16 or not) or an image (channel 17 or not).
     */
    protected View.OnClickListener wechatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(videoPath)) {
                if (share.channel == 16) {
                    MeshowUtilActionEvent.postParams("21", "2103", "remark", "11");
                } else {
                    MeshowUtilActionEvent.postParams("21", "2103", "remark", "10");
                }
            } else {
                if (share.channel == 17) {
                    MeshowUtilActionEvent.postParams("21", "2103", "remark", "12");
                } else {
                    MeshowUtilActionEvent.postParams("21", "2103", "remark", "9");
                }
            }
            // The view is null when shareByType resumes this share after an upload, hence the
            // check.
            if (v != null) {
                v.setTag(false);
            }
            // shareType 3 is read later by shareByType and shareToWxByType to pick the session
            // target.
            share.shareType = 3;
            if (TextUtils.isEmpty(share.shareImage)) {
                // Fills the title from the image or video title string with the nickname only when
                // no title is set.
                share.shareImage = context.getString(TextUtils.isEmpty(videoPath) ? R.string.capture_image_share_title : R.string.capture_video_share_title, share.shareContent);
            }
            // A video that is not yet uploaded is uploaded first; the share continues in
            // shareByType after upload success.
            if (needsUpload) {
                uploadVideoFile(videoPath);
            } else {
                // The share starts only from the WeChat registration callback.
                OtherAppInstallChecker.INSTANCE.registerWeChat(context, iwxapi -> shareToWeChatSessionCallback(v, iwxapi));

            }
        }

        private void shareToWeChatSessionCallback(View v, IWXAPI iwxapi) {
            shareToWeChatSession(v);
        }
    };

    /**
     * WeChat circle share; mirrors the session listener with shareType 5 and its own analytics
     * event.
     */
    protected View.OnClickListener wechatCircleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(videoPath)) {
                if (share.channel == 16) {
                    MeshowUtilActionEvent.postParams("21", "2104", "remark", "11");
                } else {
                    MeshowUtilActionEvent.postParams("21", "2104", "remark", "10");
                }
            } else {
                if (share.channel == 17) {
                    MeshowUtilActionEvent.postParams("21", "2104", "remark", "12");
                } else {
                    MeshowUtilActionEvent.postParams("21", "2104", "remark", "9");
                }
            }
            if (v != null) {
                v.setTag(false);
            }
            share.shareType = 5;
            if (needsUpload) {
                uploadVideoFile(videoPath);
            } else {
                OtherAppInstallChecker.INSTANCE.registerWeChat(context, iwxapi -> shareToWeChatCircleCallback(v, iwxapi));
            }
        }

        private void shareToWeChatCircleCallback(View v, IWXAPI iwxapi) {
            shareToWeChatCircle(v);
        }
    };


    /**
     * isReply is set to true for the circle target and false for the session target before the
     * same launch path runs.
     */
    protected void shareToWeChatCircle(View v) {
        share.isReply = true;
        launchWxShare(true);
    }

    private void shareToWeChatSession(View v) {
        share.isReply = false;
        launchWxShare(false);
    }

    /**
     * Starts the app's WXEntryActivity, looked up by reflection under the app package name, with
     * the Share as an extra. If that class does not exist, only a stack trace is printed and
     * nothing is shown.
     */
    private void launchWxShare(boolean toCircle) {
        try {
            share.shareHashTag = videoThumbPath;
            // The returned link is discarded here; only the call on share runs.
            buildShareLink();
            Intent intent = new Intent(context, Class.forName(context.getPackageName() + ".wxapi.WXEntryActivity"));
            // loginType tells the entry activity whether an image or a video is being shared,
            // based on whether a video path is set.
            intent.putExtra("loginType", TextUtils.isEmpty(videoPath) ? "wechat_imgshare" : "wechat_share");
            intent.putExtra("share", share);
            intent.putExtra("isToCircle", toCircle);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Generic share target, shareType 4. Images and videos use different Util share calls.
     */
    protected View.OnClickListener otherShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(videoPath)) {
                if (share.channel == 16) {
                    MeshowUtilActionEvent.postParams("21", "2105", "remark", "11");
                } else {
                    MeshowUtilActionEvent.postParams("21", "2105", "remark", "10");
                }
            } else {
                if (share.channel == 17) {
                    MeshowUtilActionEvent.postParams("21", "2105", "remark", "12");
                } else {
                    MeshowUtilActionEvent.postParams("21", "2105", "remark", "9");
                }
            }
            if (v != null) {
                v.setTag(false);
            }
            share.shareType = 4;
            if (TextUtils.isEmpty(share.shareImage)) {
                share.shareImage = context.getString(TextUtils.isEmpty(videoPath) ? R.string.capture_image_share_title : R.string.capture_video_share_title, share.shareContent);
            }
            if (needsUpload) {
                uploadVideoFile(videoPath);
            } else {
                // A built-in remote image is used as the thumbnail when no local thumbnail exists
                // yet.
                String imageUrl = videoThumbPath;
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = "https://res.example/activity/image/3365/20160415104522_506.png";
                }

                if (TextUtils.isEmpty(videoPath)) {
                    // The title is the server-provided coverUrl when requestShareContent turned it
                    // on, otherwise share.shareImage.
                    Util.shareImageToOther(context, TextUtils.isEmpty(share.coverUrl) ? share.shareImage : share.coverUrl, buildShareLink(),
                            Share.getShareText(context, share), imageUrl, share.channel, share);
                } else {
                    Util.shareVideoToOther(context, TextUtils.isEmpty(share.coverUrl) ? share.shareImage : share.coverUrl, buildShareLink(),
                            Share.getShareText(context, share), imageUrl, share.channel, share);
                }
            }
        }
    };

    /**
     * QZone share, shareType 1. For a video it goes through shareToQzone2; shareByType uses the
     * same call after an upload.
     */
    protected View.OnClickListener thirdPartyShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(videoPath)) {
                if (share.channel == 16) {
                    MeshowUtilActionEvent.postParams("21", "2106", "remark", "11");
                } else {
                    MeshowUtilActionEvent.postParams("21", "2106", "remark", "10");
                }

            } else {
                if (share.channel == 17) {
                    MeshowUtilActionEvent.postParams("21", "2106", "remark", "12");
                } else {
                    MeshowUtilActionEvent.postParams("21", "2106", "remark", "9");
                }
            }
            if (v != null) {
                v.setTag(false);
            }
            share.shareType = 1;

            if (needsUpload) {
                uploadVideoFile(videoPath);
            } else {
                String imageUrl = videoThumbPath;
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = "https://res.example/activity/image/3365/20160415104522_506.png";
                }

                if (TextUtils.isEmpty(videoPath)) {
                    Util.shareToQzone(context, TextUtils.isEmpty(share.coverUrl) ? share.shareImage : share.coverUrl, buildShareLink(),
                            Share.getShareText(context, share), imageUrl, share.channel, share);
                } else {
                    Util.shareToQzone2(context, TextUtils.isEmpty(share.coverUrl) ? share.shareImage : share.coverUrl, buildShareLink(),
                            Share.getShareText(context, share), imageUrl, share.channel, share);
                }
            }
        }
    };

    /**
     * Fallback run 500 ms after createShareImage starts. If the portrait has not loaded yet, the
     * card is composited with whatever the portrait view shows. Once onResourceReady has run, it
     * does nothing.
     */
    private void saveShareImage(View shareView, Bitmap base) {
        if (shareImageReady) {
            return;
        }
        Bitmap shareImage = Util.viewToBitmap2(shareView);
        drawWatermarkAndSave(base, shareImage, videoThumbPath);
    }

    /**
     * With attachToRoot true, inflate returns the group itself, so lastInflatedView ends up as the
     * page layout, not the item. The listener goes to the first view in the group with the given
     * id.
     */
    private void addShareItem(int layout, int shareItem, View.OnClickListener listener, LinearLayout group) {
        lastInflatedView = LayoutInflater.from(context).inflate(layout, group, true);
        if (listener != null) {
            group.findViewById(shareItem).setOnClickListener(listener);
        }
    }

    /**
     * Uploads the recorded file and, on success, performs the share named by share.shareType.
     * Marking danceSaveVideo also keeps dismiss from deleting the file afterwards.
     */
    private void uploadVideoFile(String uploadFilePath) {
        KKCommonApplication.getInstance().putExtra(KKType.AppParamType.danceSaveVideo, true);
        showProgressDialog();
        // needsUpload is cleared before the upload, so a second click during the upload shares
        // directly instead of uploading again.
        needsUpload = false;
        uploadCancelled = false;
        Log.logDoTaskMsgIn("uploadVideo", "start=" + uploadFilePath);
        UploadStat stat = new UploadStat() {
            @Override
            public void onProgress(int position, int total, JSONObject json) {
                Log.logDoTaskMsgIn("uploadVideo", "pos=" + position);
            }

            @Override
            public void onFailure(Throwable errno, JSONObject json) {
                // After the user cancels the dialog, late callbacks from the upload are ignored.
                // The flag is reset when a new upload starts and in showPopAt.
                if (uploadCancelled) {
                    return;
                }
                // The failure toast appears only while the dialog is still up. It is posted
                // through the handler, so no toast is shown when handler is null.
                if (progressDialog != null && progressDialog.isShowing()) {
                    dismissProgressDialog(); // dismiss
                    if (handler != null) {
                        handler.post(new Runnable() {
                            public void run() {
                                Util.showToastById(R.string.capture_upload_failed);
                            }
                        });
                    }
                }
                // Restoring needsUpload makes the next share click retry the upload.
                needsUpload = true;
            }

            @Override
            public void onSuccess(JSONObject json) {
                if (uploadCancelled) {
                    return;
                }
                Log.logDoTaskMsgIn("uploadVideo", "obj=" + json);
                if (share != null) {
                    // The uploaded file's key becomes share.videoUrl, which publishVideo requires
                    // and the share paths receive through share.
                    share.videoUrl = json.optString("key");
                }
                shareByType(); // share
                dismissProgressDialog();
            }
        };
        // Channel 16 uploads under a different upload channel value; every other share channel
        // uses the default.
        int channel = 0x9;
        if (share.channel == 16) {
            channel = 0x1001;
        }
        uploadOption = new MeshowUploadOption(context, channel, uploadFilePath, stat);
        MeshowUploadManager.getInstance().uploadWithMd5(uploadOption);
    }

    /**
     * Replaces any open dialog with a new one. Back cancels it and aborts the upload; touching
     * outside does not.
     */
    public void showProgressDialog() {
        dismissProgressDialog();
        progressDialog = new CustomProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.capture_uploading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Setting needsUpload again lets the user retry the share after cancelling.
                uploadCancelled = true;
                needsUpload = true;
                if (uploadOption != null) {
                    uploadOption.cancel();
                }
                Log.logHttpReturn("jdoe", "progress cancel");
            }
        });
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.logHttpReturn("jdoe", "progress dismiss");
            }
        });
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    /**
     * Decides whether the dynamic item is shown. When the service is missing, visibility stays as
     * it is. With the limit check enabled, the check runs asynchronously: success shows the item
     * for non-visitors, failure hides it. With the check disabled, the item is always hidden.
     */
    private void checkDynamicLimitThenShare() {
        KKService iKkMeshow = ((KKService) Router.getInstance().getService(KKService.class.getSimpleName()));
        if (iKkMeshow == null) {
            return;
        }
        if (dynamicLimitEnabled) {
            iKkMeshow.checkDynamicLimit(() -> refreshDynamicVisibility(), () -> onDynamicCheckFailed());
        } else {
            hideDynamicItem();
        }
    }

    /**
     * Must run before setVideoPath or showVideoThumb, because those use videoThumb, videoPlayer
     * and viewPager set here. Calling it again adds a second set of share items to the same page
     * layouts.
     */
    public void initViews(boolean showSaveButton, boolean deleteVideo, boolean dynamicItem) {
        Button cancelButton = contentView.findViewById(R.id.share_cancel);
        deleteVideoOnDismiss = deleteVideo;
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel analytics event differs for image captures (no video path) and
                    // video captures.
                    if (TextUtils.isEmpty(videoPath)) {
                        MeshowUtilActionEvent.insertNormalPage(context, "94", "9406");
                    } else {
                        MeshowUtilActionEvent.insertNormalPage(context, "99", "9902");
                    }
                    dismiss();
                }
            });
        }
        videoThumb = contentView.findViewById(R.id.capture_thumb);
        videoPlayer = contentView.findViewById(R.id.capture_video_player);
        initPages(showSaveButton, dynamicItem);
    }

    /**
     * Builds the share image for a still capture. First a QR code for the room share URL, with the
     * app logo, is written to a fixed file in Global.shareDir. If writing it fails, nothing else
     * happens and videoThumbPath is not changed.
     */
    public void createShareImage(Bitmap cover) {
        String qrCodeDir = Global.shareDir;
        String qrCodePath = qrCodeDir + "/capsharecode.jpg";
        long time = System.currentTimeMillis();
        if (KKQRCodeUtil.createQrCode(Share.getRoomShareUrl(share),
                ((BitmapDrawable) context.getResources().getDrawable(R.drawable.share_qr_logo)).getBitmap(),
                qrCodePath)) {
            Bitmap imageBitmap = BitmapFactory.decodeFile(qrCodePath);
            // A millisecond timestamp gives each composite its own file name.
            videoThumbPath = Global.shareDir + "KK_Share_" + time + ".jpg";
            // Channel 17 watermarks the cover with the bare QR code. Other channels render a card
            // with QR code, portrait and nickname and paste it along the bottom of the cover.
            if (share.channel == 17) {
                KKQRCodeUtil.watermarkAndSave(cover, imageBitmap, videoThumbPath);
            } else {
                // The throwaway LinearLayout only supplies layout params; the card is never
                // attached to a window.
                View view = LayoutInflater.from(context).inflate(R.layout.share_capture_card, new LinearLayout(context), false);
                ImageView imageView = view.findViewById(R.id.share_qr_code);
                imageView.setImageBitmap(imageBitmap);
                ImageView sharePortraitView = view.findViewById(R.id.share_portrait);
                TextView nickname = view.findViewById(R.id.share_nickname);
                nickname.setText(share.shareContent);
                shareImageReady = false;
                // Loads the portrait through Glide with the application context. When it arrives,
                // the card is rendered to a bitmap and composited onto the cover at
                // videoThumbPath.
                Glide.with(KKCommonApplication.getInstance()).load(portraitUrl)
                        .placeholder(R.drawable.default_portrait).into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        sharePortraitView.setImageDrawable(resource);
                        shareImageReady = true;
                        Bitmap shareImage = Util.viewToBitmap2(view);
                        drawWatermarkAndSave(cover, shareImage, videoThumbPath);
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        sharePortraitView.setImageDrawable(placeholder);
                    }
                });
                // Fallback in case the portrait is slow; saveShareImage skips the work once the
                // Glide callback has set shareImageReady.
                handler.postDelayed(() -> saveShareImage(view, cover), 500);
            }
        }
    }

    /**
     * Switches the popup to image mode. Channel 17 is kept, other channels become 10. No upload is
     * needed, and the pager returns to page one.
     */
    public void showVideoThumb(String localPath) {
        videoThumbPath = localPath;
        if (share != null && share.channel != 17) {
            share.channel = 10;
        }
        try {
            // On OutOfMemoryError while decoding, both the preview and the composite card are
            // skipped, but the thumbnail view is still made visible.
            Bitmap videoCover = BitmapFactory.decodeFile(localPath);
            videoThumb.setImageBitmap(videoCover);
            createShareImage(videoCover);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        videoThumb.setVisibility(View.VISIBLE);
        videoPlayer.setVisibility(View.GONE);
        needsUpload = false;
        viewPager.setCurrentItem(0);
    }

    public void setDynamicLimitEnabled(boolean enabled) {
        dynamicLimitEnabled = enabled;
    }

    /**
     * Switches the popup to video mode and plays the clip on a loop. The thumbnail is generated in
     * cache; with a handler that happens in a posted task, so the end log can still show the
     * previous path.
     */
    public void setVideoPath(String filePath, int width, int height) {
        videoPath = filePath;
        Log.logDoTaskMsgIn("uploadVideo", "saveVideoThumbByVideoPath start=" + videoPath);
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    videoThumbPath = Util.createVideoThumbnail(filePath, Global.cacheDir + "screenrecordthumb.jpg");
                }
            });
        } else {
            videoThumbPath = Util.createVideoThumbnail(filePath, Global.cacheDir + "screenrecordthumb.jpg");
        }
        // Channel 16 keeps its channel and title and only records the size. Any other channel
        // switches to 12 and takes the video share title.
        if (share != null && share.channel == 16) {
            share.width = width;
            share.height = height;
        } else if (share != null) {
            share.channel = 12;
            share.width = width;
            share.height = height;
            share.shareImage = context.getString(R.string.capture_video_share_title, share.shareContent);
        }
        Log.logDoTaskMsgIn("uploadVideo", "saveVideoThumbByVideoPath end=" + videoThumbPath);
        videoThumb.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.VISIBLE);
        videoPlayer.setDataSource(filePath, null);
        videoPlayer.setAutoReplay(true);
        videoPlayer.start();
        // The first share click in video mode uploads the file before sharing.
        needsUpload = true;
        viewPager.setCurrentItem(0);
        Log.logDoTaskMsgIn("uploadVideo", "init end=");
    }

    /**
     * Drops the constructor's callback registration when the popup prepares.
     */
    @Override
    public void onPrepare() {
        super.onPrepare();
        HttpMessageDump.getInstance().unregister(messageTag);
    }

    @Override
    public void onResult(Parser parser) throws Exception {
        // Only results with this mode value from an AppMsgParser show a toast. On success it also
        // posts an analytics event and sends message 10088 to MainActivity with the channel and
        // the Share.
        if (parser.getMode() == -65437) {
            if (parser instanceof AppMsgParser) {
                if (((AppMsgParser) parser).isEnabled()) {
                    Util.showToastOnUiThread(ResourceUtil.getStringById(R.string.capture_share_success));
                    MeshowUtilActionEvent.postParams("21", "2172", "remark", "11");
                    HttpMessageDump.getInstance().sendTo("MainActivity", 10088, 0, new Serializable[]{share.channel, share});
                } else {
                    Util.showToastOnUiThread(ResourceUtil.getStringById(R.string.capture_share_failed));
                }
            }
        }
        // The aliased registration is removed after any result, matching or not.
        HttpMessageDump.getInstance().unregister(shareRequestTag);
    }

    @Override
    public void dismiss() {
        HttpMessageDump.getInstance().unregister(shareRequestTag);
        ((TextureVideoPlayer) contentView.findViewById(R.id.capture_video_player)).release();
        if (!TextUtils.isEmpty(videoPath)) {
            File videoFile = new File(videoPath);
            if (deleteVideoOnDismiss) {
                // removeExtra consumes the saved flag, so each recording is protected only by its
                // own save or upload.
                boolean userSave = Boolean.TRUE.equals(KKCommonApplication.getInstance().removeExtra(KKType.AppParamType.danceSaveVideo));
                if (videoFile.exists() && !userSave) {
                    videoFile.delete();
                }
            }
        }
        videoPath = null;
        if (uploadOption != null) {
            uploadOption.cancel();
        }
        super.dismiss();
    }

    @Override
    public void showPopAt(View anchor) {
        checkDynamicLimitThenShare();
        uploadCancelled = false;
        shareRequestTag = HttpMessageDump.getInstance().addCallbackWithAlias(this, "roomSharePop");
        requestShareContent();
        super.showPopAt(anchor);
    }

    private void onDynamicCheckFailed() {
        hideDynamicItem();
    }

    private void refreshDynamicVisibility() {
        if (CommonSetting.getInstance().isVisitor()) {
            hideDynamicItem();
        } else {
            showDynamicItem();
        }
    }

    private void hideDynamicItem() {
        try {
            if (dynamicLayout != null) {
                dynamicLayout.findViewById(R.id.share_dynamic).setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }

    private void showDynamicItem() {
        try {
            if (dynamicLayout != null) {
                dynamicLayout.findViewById(R.id.share_dynamic).setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Fetches server share text. With the first entry's turnOn equal to 1, its title and content
     * fill share.coverUrl and share.customText. Every other outcome (off, empty list, null entry
     * or failed request) clears both to empty strings.
     */
    private void requestShareContent() {
        HttpTaskManager.getInstance().submit(new GetShareContentReq(context, new IHttpCallback<ObjectValueParser<GetShareContentReq.ShareTitleContentList>>() {
            @Override
            public void onResult(ObjectValueParser<GetShareContentReq.ShareTitleContentList> pairParser) throws Exception {
                if (pairParser.isSuccess()) {
                    GetShareContentReq.ShareTitleContentList shareTitleContentList = pairParser.getValue();
                    if (shareTitleContentList != null) {
                        List<GetShareContentReq.ShareTitleContentInfo> shareTitleContentInfos = shareTitleContentList.value;
                        if (shareTitleContentInfos != null && shareTitleContentInfos.size() > 0) {
                            if (shareTitleContentList.value.get(0) != null) {
                                GetShareContentReq.ShareTitleContentInfo shareTitleContentInfo = shareTitleContentList.value.get(0);
                                shareTitleOn = shareTitleContentInfo.turnOn == 1 ? true : false;
                                if (shareTitleOn) {
                                    share.coverUrl = shareTitleContentInfo.shareTitle;
                                    share.customText = shareTitleContentInfo.shareContent;
                                } else {
                                    share.coverUrl = "";
                                    share.customText = "";
                                }
                                return;
                            }
                        }
                    }
                    shareTitleOn = false;
                    share.coverUrl = "";
                    share.customText = "";

                } else {
                    shareTitleOn = false;
                    share.coverUrl = "";
                    share.customText = "";
                }
            }
        }));
    }

    /**
     * Replaces the Share with a fresh one built from the room. Calling it after setVideoPath
     * discards the width and height set there, so it should run first. The channel is 10 without a
     * video path and 12 with one.
     */
    public void bindRoomInfo(RoomInfo roomInfo) {
        share = new Share();
        share.userId = CommonSetting.getInstance().getUserId();
        share.channel = TextUtils.isEmpty(videoPath) ? 10 : 12;
        share.roomId = roomInfo.getUserId();
        share.shareContent = roomInfo.getNickName();
        share.subType = roomInfo.getRoomSource();
        share.shareSubtitle = roomInfo.getRoomTheme();
        // For images, the title comes from the configured format string with the nickname,
        // formatted with Locale.US.
        share.shareImage = TextUtils.isEmpty(videoPath) ?
                String.format(Locale.US, AppConfig.getInstance().getConfig().getShareTitle(), roomInfo.getNickName())
                : context.getString(R.string.capture_video_share_title, roomInfo.getNickName());
        share.shareIcon = roomInfo.roomCover;
        share.targetName = roomInfo.roomName;
        portraitUrl = roomInfo.getPortrait128Url();
    }

    /**
     * Resumes the share chosen before an upload, using share.shareType. 3 and 5 go to WeChat, 7
     * publishes to the dynamic feed, 4 and 1 use the video variants of the other and QZone
     * targets. Any other value does nothing.
     */
    private void shareByType() {
        switch (share.shareType) {
            case 3:
            case 5:
                OtherAppInstallChecker.INSTANCE.registerWeChat(context, iwxapi -> shareToWxByType(iwxapi));
                break;
            case 7:
                publishVideo();
                break;
            case 4:
            case 1:
                String imageUrl = videoThumbPath;
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = "https://res.example/activity/image/3365/20160415104522_506.png";
                }

                if (share.shareType == 4) {
                    Util.shareVideoToOther(context, TextUtils.isEmpty(share.coverUrl) ? share.shareImage : share.coverUrl, buildShareLink(),
                            Share.getShareText(context, share), imageUrl, share.channel, share);
                } else {
                    Util.shareToQzone2(context, TextUtils.isEmpty(share.coverUrl) ? share.shareImage : share.coverUrl, buildShareLink(),
                            Share.getShareText(context, share), imageUrl, share.channel, share);
                }
                break;
        }
    }

    /**
     * Only 3 and 5 reach here from shareByType, so any value other than 3 means the circle.
     */
    private void shareToWxByType(IWXAPI iwxapi) {
        if (share.shareType == 3) {
            shareToWeChatSession(null);
        } else {
            shareToWeChatCircle(null);
        }
    }

    /**
     * Publishes the uploaded video as a dynamic post through the routed service, with empty text
     * and the local path as the media name. It does nothing without an uploaded videoUrl or
     * without the service.
     */
    private void publishVideo() {
        UserNews userNews = new UserNews();
        userNews.likeCount = UserNews.DEFAULT_LIKE_COUNT;
        userNews.newsId = CommonSetting.getInstance().getUserId();
        userNews.content = "";
        if (userNews.mediaSource == null) {
            userNews.mediaSource = new NewsMediaSource();
        }
        if (TextUtils.isEmpty(share.videoUrl)) {
            return;
        }
        userNews.mediaSource.name = videoPath;
        KKService meshow = (KKService) Router.getInstance().getService(KKService.class.getSimpleName());
        if (meshow == null) {
            return;
        }
        meshow.publishVideo(userNews, context);
    }


    /**
     * Safe to call when no dialog exists or it is already closed.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Serves the two pre-built page views. The same view instances are added and removed, so
     * isViewFromObject compares by identity.
     */
    public class ShareViewPagerAdapter extends PagerAdapter {
        private List<View> pages;

        public ShareViewPagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pages.get(position)); // 删除页卡
        }

        @Override
        public int getCount() {
            return pages.size(); // 返回页卡的数量
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position)); // 添加页卡
            return pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }
}
