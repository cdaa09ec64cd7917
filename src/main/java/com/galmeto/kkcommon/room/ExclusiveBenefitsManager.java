/*
 * Drives a room screen's benefits entry view and the UI attached to it. Two server requests decide
 * whether the entry is shown. A short popup anchored to the entry advertises it, rate-limited per
 * user through ConfigMapDatabase, and two dialogs show either a QR code or a small-project guide.
 * requestFansTeamQrCode stores the QRCodeInfo that showExclusivePopup, showQrCodeIfAvailable and
 * the dialog's save button read, and requestHomePageGuide stores the HomeGuideInfo that
 * showSmallProjectDialog needs, so each display call does nothing until its request has returned a
 * value. One Handler times both the delayed popup and its automatic dismissal, and
 * hideBenefitsView and dismissAll close every view and empty that Handler's queue.
 */
package com.galmeto.kkcommon.room;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.db.ConfigMapDatabase;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetFansTeamQRCodeReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetHomePageGuide;
import com.galmeto.kkcommon.struct.HomeGuideInfo;
import com.galmeto.kkcommon.struct.QRCodeInfo;
import com.galmeto.kkcommon.util.BitmapUtils;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.UrlChecker;
import com.galmeto.kkcommon.util.Util;

import java.util.concurrent.TimeUnit;

/**
 * 专享福利弹窗和二维码管理器
 */
public class ExclusiveBenefitsManager {
    private Context context;
    private View exclusiveBenefitsView;
    private Callback0 onExclusiveBenefitsClick;
    private boolean isLandscape;
    /**
     * Each dialog is created on first use and then kept; every show call inflates a fresh layout
     * and sets it as the dialog's content.
     */
    private Dialog qrCodeDialog;
    private Dialog smallProjectDialog;
    private QRCodeInfo qrCodeInfo;
    private HomeGuideInfo homeGuideInfo;
    private PopupWindow exclusivePopup;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so the
     * delayed show and the 3 s dismissal run there; removeCallbacksAndMessages(null) cancels both
     * at once.
     */
    private Handler handler;

    public ExclusiveBenefitsManager(Context context, View exclusiveBenefitsView, boolean isLandscape) {
        this.context = context;
        this.exclusiveBenefitsView = exclusiveBenefitsView;
        this.isLandscape = isLandscape;
        this.handler = new Handler();
    }

    // 检查福利功能
    public void requestFansTeamQrCode(final long roomId, final boolean isAnchor) {
        // Visitors never send the request: the entry is hidden and any open popup or dialog is
        // closed straight away.
        if (CommonSetting.getInstance().isVisitor()) {
            hideBenefitsView();
            return;
        }
        // On success with show true, the entry becomes visible, the callback is invoked if one is
        // set, and for anchors the popup is queued. Failure, or show false, hides everything. A
        // successful response with a null value leaves the view and the earlier qrCodeInfo
        // untouched.
        HttpTaskManager.getInstance().submit(new GetFansTeamQRCodeReq(context, roomId, new IHttpCallback<ObjectValueParser<QRCodeInfo>>() {
            @Override
            public void onResult(ObjectValueParser<QRCodeInfo> parser) throws Exception {
                if (parser.isSuccess()) {
                    qrCodeInfo = parser.getValue();

                    if (qrCodeInfo != null) {
                        // 如果show为true，显示exclusiveBenefitsView
                        if (qrCodeInfo.show) {
                            exclusiveBenefitsView.setVisibility(View.VISIBLE);
                            // 通知回调
                            if (onExclusiveBenefitsClick != null) {
                                onExclusiveBenefitsClick.invoke();
                            }
                            // 延迟显示弹窗
                            if (isAnchor) {
                                // The popup appears 500 ms after the entry becomes visible; a
                                // hideBenefitsView or dismissAll call within that time cancels it.
                                handler.postDelayed(() -> showPopupAfterDelay(), 500);
                            }
                        } else {
                            // 如果show为false，隐藏按钮
                            hideBenefitsView();
                        }
                    }
                } else {
                    // 请求失败，隐藏按钮
                    hideBenefitsView();
                }
            }
        }));

    }

    // 延迟后显示弹窗
    private void showPopupAfterDelay() {
        showExclusivePopup();
    }

    // 显示二维码
    private void showQrCodeDialog() {
        // Any copy that is already showing is closed before the layout is rebuilt and shown again.
        if (qrCodeDialog != null && qrCodeDialog.isShowing()) {
            qrCodeDialog.dismiss();
        }


        // 使用CommonDialog样式创建dialog
        if (qrCodeDialog == null) {
            qrCodeDialog = new Dialog(context, R.style.CommonDialog);
        }

        // 加载布局
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_fans_team_qrcode, null);

        // 设置背景 323x422
        RelativeLayout rootView = dialogView.findViewById(R.id.qrcode_root);
        GlideUtil.setBackgroundRes(rootView, R.drawable.qrcode_dialog_bg, params -> params.setSize(Util.dpToPx2(323), Util.dpToPx2(422)));

        // 二维码图片 125x125
        ImageView qrCodeImage = dialogView.findViewById(R.id.qrcode_image);
        ImageView close = dialogView.findViewById(R.id.close);
        // qrCodeInfo must be non-null here; showQrCodeIfAvailable, the only caller, also checks
        // that qrcodeUrl is not empty.
        GlideUtil.loadImage(qrCodeImage, qrCodeInfo.qrcodeUrl, params -> params.setSize(Util.dpToPx2(125), Util.dpToPx2(125)));

        TextView textView = dialogView.findViewById(R.id.tip_text);
        // Types 1 and 2 choose different HTML tip strings; any other type keeps whatever text the
        // layout itself sets.
        if (qrCodeInfo.type == 1) {
            textView.setText(Html.fromHtml(context.getString(R.string.qrcode_tip_type1)));
        } else if (qrCodeInfo.type == 2) {
            textView.setText(Html.fromHtml(context.getString(R.string.qrcode_tip_type2)));
        }

        TextView save = dialogView.findViewById(R.id.action_button);

        close.setOnClickListener(this::onQrDialogCloseClick);
        save.setOnClickListener(this::saveQrCodeImage);

        qrCodeDialog.setContentView(dialogView);
        qrCodeDialog.show();
    }

    // 二维码关闭
    private void onQrDialogCloseClick(View v) {
        qrCodeDialog.dismiss();
    }

    // 保存二维码图片
    private void saveQrCodeImage(View v) {
        // 使用Glide加载图片并转换为Bitmap
        Glide.with(context)
                .asBitmap()
                .load(qrCodeInfo.qrcodeUrl)
                .into(new CustomTarget<Bitmap>() {
                    // Used only as the album step's failure callback: it shows a toast and closes
                    // the QR dialog.
                    private void showSaveFailure() {
                        Util.showToastById(R.string.save_qrcode_failed_tip);
                        qrCodeDialog.dismiss();
                    }

                    // The image is fetched again by URL, here as a Bitmap, rather than taken from
                    // the ImageView in the dialog.
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // 创建带白色背景的Bitmap
                        Bitmap whiteBgBitmap = Bitmap.createBitmap(resource.getWidth(), resource.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(whiteBgBitmap);
                        // The image is drawn over an opaque white canvas of the same size, so
                        // transparent pixels come out white in the JPEG, which stores no alpha.
                        canvas.drawColor(Color.WHITE);
                        canvas.drawBitmap(resource, 0, 0, null);

                        // 保存图片到相册
                        String timestamp = String.valueOf(System.currentTimeMillis());
                        // The name is "code" plus the current millisecond time, so repeated saves
                        // get distinct files unless two happen in the same millisecond.
                        String filePath = Global.ROOT_PATH + Global.IMAGE_PATH + "code" + timestamp + ".jpg";
                        boolean saveSuccess = BitmapUtils.saveBitmap(whiteBgBitmap, filePath, 100);

                        // If writing the file fails, no toast appears and the dialog stays open.
                        // Only a failure in the album step reports an error.
                        if (saveSuccess) {
                            // Casting requires the context passed to the constructor to be an
                            // Activity. The first lambda handles failure; the second shows the
                            // success toast.
                            Util.saveMediaToAlbum((Activity) context, filePath, "code" + timestamp + ".jpg",
                                    () -> showSaveFailure(), () -> Util.showToastById(R.string.save_qrcode_tip));
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
    }

    private void onShowQrCodeClick(View v) {
        showQrCodeIfAvailable();
    }

    private void onSmallProjectClick(View v) {
        // The current user ID is copied and the toast shown every time, even with no URL; the link
        // opens only when homeGuideInfo has a non-empty smallProjectUrl.
        Util.copyToClipboard(String.valueOf(CommonSetting.getInstance().getUserId()));
        Util.showToastById(R.string.user_id_copied);
        if (homeGuideInfo != null && !TextUtils.isEmpty(homeGuideInfo.smallProjectUrl)) {
            // 打开链接
            UrlChecker.INSTANCE.open(homeGuideInfo.smallProjectUrl);
        }
    }

    private void onSmallProjectCloseClick(View v) {
        smallProjectDialog.dismiss();
    }

    // 显示弹窗
    public void showExclusivePopup() {
        // 检查显示条件
        if (qrCodeInfo == null || CommonSetting.getInstance().isVisitor()) {
            return;
        }

        // The key combines orientation, type and user, so each combination is limited separately;
        // for example landscape, type 1, user 42 gives "true1exclusive_benefits_42".
        String key = isLandscape + String.valueOf(qrCodeInfo.type) + "exclusive_benefits_" + CommonSetting.getInstance().getUserId();
        if (qrCodeInfo.type == 1) {
            // 每24小时提示一次
            String value = ConfigMapDatabase.getInstance().getValidValue(key, TimeUnit.DAYS.toMillis(1));
            if (value != null) {
                return;
            }
            ConfigMapDatabase.getInstance().putValue(key, "1"); // 记录已显示
        } else {
            // 每天凌晨三点后提示一次
            String value = String.valueOf(Util.getDayStartMillis(System.currentTimeMillis() - TimeUnit.HOURS.toMillis(3))); // 凌晨3点
            String value3 = ConfigMapDatabase.getInstance().getString(key);
            if (value3 != null && value3.equals(value)) {
                return;
            }
            // The record is written before the popup is built, so the period counts as used even
            // if the popup is never shown.
            ConfigMapDatabase.getInstance().putValue(key, value); // 记录已显示
        }


        // 创建弹窗内容
        View popupView = LayoutInflater.from(context).inflate(isLandscape ? R.layout.popup_exclusive_benefits_land : R.layout.popup_exclusive_benefits, null);

        TextView time = popupView.findViewById(R.id.popup_text);
        popupView.findViewById(R.id.show_qrcode).setOnClickListener(this::onShowQrCodeClick);
        time.setText(context.getString(qrCodeInfo.type == 1 ? R.string.benefits_popup_tip_type1 : R.string.benefits_popup_tip_other));

        // 创建PopupWindow - 横屏184*91，竖屏248*50
        int width = isLandscape ? Util.dpToPx2(184) : Util.dpToPx2(248);
        int height = isLandscape ? Util.dpToPx2(91) : Util.dpToPx2(50);
        
        // The popup is created focusable, with a transparent background and outside touches
        // disabled; each call builds a new PopupWindow and overwrites the field.
        exclusivePopup = new PopupWindow(popupView, width, height, true);
        exclusivePopup.setAnimationStyle(R.style.benefits_popup_anim);
        exclusivePopup.setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent));
        exclusivePopup.setOutsideTouchable(false);

        // 根据按钮位置显示
        int[] location = new int[2];
        // Placement uses the entry's screen coordinates with NO_GRAVITY. In landscape the popup
        // sits 2 dp left of and 57 dp above the entry's top-left corner; in portrait it sits 183
        // dp to the left and 9 dp below.
        exclusiveBenefitsView.getLocationOnScreen(location);
        if (isLandscape) {
            exclusivePopup.showAtLocation(exclusiveBenefitsView, Gravity.NO_GRAVITY, location[0] - Util.dpToPx2(2), location[1] + Util.dpToPx2(-57));
        } else {
            exclusivePopup.showAtLocation(exclusiveBenefitsView, Gravity.NO_GRAVITY, location[0] - Util.dpToPx2(183), location[1] + Util.dpToPx2(9));
        }

        // 设置3秒后自动消失
        if (handler != null) {
            // Clearing the queue also drops any pending delayed show before the 3 s dismissal is
            // scheduled.
            handler.removeCallbacksAndMessages(null); // 移除之前的回调
            handler.postDelayed(this::dismissPopup, 3000);
        }
    }

    public void showQrCodeIfAvailable() {
        if (qrCodeInfo != null && !TextUtils.isEmpty(qrCodeInfo.qrcodeUrl)) {
            showQrCodeDialog();
        }
    }

    public void showSmallProjectDialog() {
        // Both a HomeGuideInfo and a non-empty smallProjectUrl are required, so nothing opens
        // before requestHomePageGuide has succeeded.
        if (homeGuideInfo == null || TextUtils.isEmpty(homeGuideInfo.smallProjectUrl)) {
            return;
        }

        // 如果对话框已经存在且正在显示，先关闭
        if (smallProjectDialog != null && smallProjectDialog.isShowing()) {
            smallProjectDialog.dismiss();
        }

        // 使用CommonDialog样式创建dialog
        if (smallProjectDialog == null) {
            smallProjectDialog = new Dialog(context, R.style.CommonDialog);
        }
        
        // 加载布局
        View popupView = LayoutInflater.from(context).inflate(R.layout.dialog_small_project, null);

        ImageView logo = popupView.findViewById(R.id.activity_image);
        // With no image URL, the layout's own image stays in place.
        if (!TextUtils.isEmpty(homeGuideInfo.activityImgUrl)) {
            GlideUtil.loadImageUrl(logo, homeGuideInfo.activityImgUrl);
        }

        ImageView close = popupView.findViewById(R.id.close);
        TextView copyId = popupView.findViewById(R.id.action_button);
        close.setOnClickListener(this::onSmallProjectCloseClick);
        copyId.setOnClickListener(this::onSmallProjectClick);

        smallProjectDialog.setContentView(popupView);
        smallProjectDialog.show();
    }

    // dismiss弹窗
    private void dismissPopup() {
        // This runs only from the Handler task that showExclusivePopup schedules after it has
        // assigned exclusivePopup.
        exclusivePopup.dismiss();
    }

    // 清理资源
    public void dismissAll() {
        // Pending tasks are cancelled first, so a queued delayed show cannot reopen the popup
        // after this cleanup.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (exclusivePopup != null) {
            exclusivePopup.dismiss();
        }
        if (qrCodeDialog != null) {
            qrCodeDialog.dismiss();
        }
        if (smallProjectDialog != null) {
            smallProjectDialog.dismiss();
        }
    }

    public void requestHomePageGuide() {
        if (CommonSetting.getInstance().isVisitor()) {
            hideBenefitsView();
            return;
        }
        // 请求主页引导信息
        HttpTaskManager.getInstance().submit(new GetHomePageGuide(context, new IHttpCallback<DataValueParser<HomeGuideInfo>>() {
            @Override
            public void onResult(DataValueParser<HomeGuideInfo> parser) throws Exception {
                if (parser.isSuccess()) {
                    homeGuideInfo = parser.getValue();

                    if (homeGuideInfo != null) {
                        // 如果show为true，显示exclusiveBenefitsView
                        if (homeGuideInfo.show) {
                            exclusiveBenefitsView.setVisibility(View.VISIBLE);
                        } else {
                            // 如果show为false，隐藏按钮
                            hideBenefitsView();
                        }
                    }
                } else {
                    // 请求失败，隐藏按钮
                    hideBenefitsView();
                }
            }
        }));
    }

    public void hideBenefitsView() {
        // In landscape, GONE gives the entry's space back to the layout; in portrait, INVISIBLE
        // keeps its space so neighbouring views do not shift.
        if (isLandscape) {
            exclusiveBenefitsView.setVisibility(View.GONE);
        } else {
            exclusiveBenefitsView.setVisibility(View.INVISIBLE);
        }
        if (exclusivePopup != null) {
            exclusivePopup.dismiss();
        }
        if (qrCodeDialog != null) {
            qrCodeDialog.dismiss();
        }
        if (smallProjectDialog != null) {
            smallProjectDialog.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
