/*
 * Builds share content for the user's bonus in two ways: a reused BonusSharePop given a link to
 * the bonus question page, or an off-screen card with avatar, amount and QR code rendered to a
 * JPEG and passed to Util.shareImage. Both paths first delete the image files they write under
 * Global.cachePath. Both then append the user id and a cid that depends on the release config to a
 * server URL. In shareBonusDoc the view is inflated, filled, measured and laid out before it is
 * drawn into a bitmap. The avatar callback redraws and re-saves the same file when the picture
 * arrives.
 */
package com.galmeto.meshow.main.bonus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.cfg.ReleaseConfig;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKQRCodeUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.bonus.BonusSharePop;

import java.io.File;
import java.util.Locale;

/**
 * 红包分享管理
 */
public class BonusShareManager {

    private static final String TAG = "BonusShareManager";
    /**
     * Created on first use by either showSharePop method and reused afterwards, so it keeps the
     * context of that first call.
     */
    private BonusSharePop sharePop;
    private ImageView docImageView;
    private CircleImageView avatarView;
    private TextView amountText;
    private ImageView qrCodeView;

    private String bigSharePath = Global.cachePath + "MyBonus_Share.jpg"; // 分享大图
    private String bigShareCodePath = Global.cachePath + "MyBonus_Share_Code.jpg"; // 分享大图二维码
    private String picPath = Global.cachePath + "MyBonus_Pic.jpg"; // 分享图片
    private String picCodePath = Global.cachePath + "MyBonus_Pic_Code.jpg"; // 分享图片二维码

    /**
     * Replaced on every shareBonusDoc call; saveShareImage draws whichever view is current,
     * including when it is called from the avatar callback.
     */
    private View shareView;

    protected void showSharePop(Context context, View view, int shareType) {
        // Clears images left by an earlier share at the paths handed to the pop below.
        deletePicFiles();
        StringBuilder shareUrl = new StringBuilder(MeshowServerConfig.KK_BONUS_SHARE_QUESTION_URL.getUrl());
        // The user id is appended directly to the base URL, followed by cid=810 on formal releases
        // and cid=818 otherwise.
        if (ReleaseConfig.isFormalRelease) {
            shareUrl.append(CommonSetting.getInstance().getUserId() + "&cid=810");
        } else {
            shareUrl.append(CommonSetting.getInstance().getUserId() + "&cid=818");
        }
        Log.debug(TAG, "shareBonus url = " + shareUrl.toString());
        if (sharePop == null) {
            sharePop = new BonusSharePop(context);
        }
        //设置分享相关信息
        sharePop.setShareInfo(picPath, picCodePath, shareUrl.toString(), shareType);
        //显示分享窗口
        sharePop.onShow(view);
    }

    private void deletePicFiles() {
        File picFile = new File(picPath);
        File picCodeFile = new File(picCodePath);
        if (picFile.exists()) {
            picFile.delete();
        }
        if (picCodeFile.exists()) {
            picCodeFile.delete();
        }
    }

    /**
     * Same flow as showSharePop, but it passes a width and height to the pop instead of a share
     * type.
     */
    protected void showSharePopWithSize(Context context, View view, int width, int height) {
        deletePicFiles();
        StringBuilder shareUrl = new StringBuilder(MeshowServerConfig.KK_BONUS_SHARE_QUESTION_URL.getUrl());
        if (ReleaseConfig.isFormalRelease) {
            shareUrl.append(CommonSetting.getInstance().getUserId() + "&cid=810");
        } else {
            shareUrl.append(CommonSetting.getInstance().getUserId() + "&cid=818");
        }
        Log.debug(TAG, "shareBonus url = " + shareUrl.toString());
        if (sharePop == null) {
            sharePop = new BonusSharePop(context);
        }
        //设置分享相关信息
        sharePop.setShareInfoWithType(picPath, picCodePath, shareUrl.toString(), width, height);
        //显示分享窗口
        sharePop.onShow(view);
    }

    protected void shareBonusDoc(Context context, RoomPopStack popStack, long amount) {
        // Old files are removed first, so an earlier card or code cannot be picked up again.
        deleteBigShareFiles();
        // A fresh view is inflated on every call, so nothing carries over from the last card.
        inflateShareView(context);
        loadAvatar(avatarView);
        initCodeView(qrCodeView);
        //随机获取样式
        int i = (int) (Math.random() * 2 + 1);
        docImageView.setImageResource(ResourceUtil.getDrawableIdByName("kk_share_bonus_doc_" + i));
        amountText.setText(formatAmount(amount));
        // The view is never attached to a window, so it is measured with UNSPECIFIED specs to take
        // its natural size and then laid out at that size; without this it would have no size to
        // draw at.
        shareView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        shareView.layout(0, 0, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());
        //分享
        if (shareView != null) {
            Log.debug(TAG, "filePath = " + bigSharePath);
            boolean saveResult = saveShareImage();

            // The share starts only when the JPEG was written.
            if (saveResult) {
                Util.shareImage(context, popStack, null, null, null, bigSharePath, 14);
            }
        }
    }

    private boolean saveShareImage() {
        Log.debug(TAG, "saveShareFile");
        Bitmap bitmap = Util.createViewBitmap(shareView);
        // Written as JPEG at quality 60 to bigSharePath, overwriting any earlier save, such as the
        // one made before the avatar arrived.
        boolean saveResult = Util.saveBitmap(bitmap, bigSharePath, Bitmap.CompressFormat.JPEG, 60);
        Log.debug(TAG, "saveResult = " + saveResult);
        return saveResult;
    }

    private void inflateShareView(Context context) {
        shareView = LayoutInflater.from(context).inflate(2131493185, null);
        docImageView = shareView.findViewById(R.id.doc_img);
        avatarView = shareView.findViewById(R.id.avatar);
        amountText = shareView.findViewById(R.id.amount_text);
        qrCodeView = shareView.findViewById(R.id.code_view);
    }

    private void deleteBigShareFiles() {
        Log.debug(TAG, "checkBigShareFileExists");
        File bigShareFile = new File(bigSharePath);
        File bigShareCodeFile = new File(bigShareCodePath);
        if (bigShareFile.exists()) {
            bigShareFile.delete();
        }
        if (bigShareCodeFile.exists()) {
            bigShareCodeFile.delete();
        }
    }

    private void initCodeView(ImageView target) {
        // Uses the bonus share URL rather than the question URL used for the pop, and cid=819
        // instead of 818 outside formal releases.
        StringBuilder shareUrl = new StringBuilder(MeshowServerConfig.KK_BONUS_SHARE_URL.getUrl());
        if (ReleaseConfig.isFormalRelease) {
            shareUrl.append(CommonSetting.getInstance().getUserId() + "&cid=810");
        } else {
            shareUrl.append(CommonSetting.getInstance().getUserId() + "&cid=819");
        }
        Log.debug(TAG, "initCodeView shareUrl = " + shareUrl.toString());
        // The code is written to bigShareCodePath at 87 by 87 and then decoded back from that
        // file; on failure the view keeps whatever the layout gave it.
        boolean isSuccess = KKQRCodeUtil.createQrCodeSized(shareUrl.toString(),
                null, bigShareCodePath, 87.0F, 87.0F);
        Log.debug(TAG, "initCodeView isSuccess" + isSuccess);
        if (isSuccess) {
            target.setImageBitmap(BitmapFactory.decodeFile(bigShareCodePath));
        }
    }

    private String formatAmount(long mount) {
        // The amount is divided by 100 for display: 12345 becomes 123.45 and 5 becomes 0.05;
        // Locale.US keeps a dot as the decimal separator on every device.
        return String.format(Locale.US, "%.2f", mount / 100f);
    }

    private void loadAvatar(CircleImageView target) {
        String avatarUrl = MeshowSetting.getInstance().getAvatarUrl();
        UserProfile userProfile = MeshowSetting.getInstance().getUserProfile();
        final int defaultRes;
        if (userProfile != null) {
            // A placeholder is set before loading: sex 1 gets one picture, any other value
            // another, and a missing profile a third.
            if (userProfile.getSex() == 1) {
                defaultRes = 2131232681;
            } else {
                defaultRes = 2131232683;
            }
        } else {
            defaultRes = 2131232682;
        }
        target.setImageResource(defaultRes);
        // The share view is never attached, so a view load would never start. The avatar is
        // fetched as a bitmap instead; once it arrives it is set and the picture saved again, so
        // the file that the share pop sends carries it.
        GlideUtil.loadBitmap(target.getContext(), avatarUrl, bitmap -> {
            target.setImageBitmap(bitmap);
            saveShareImage();
        });
    }
}
