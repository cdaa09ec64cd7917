/*
 * Share pop for a lottery draw, built on LiveBuyShareTypePop. The constructor gives the superclass
 * the H5 share URL. It then replaces the share link with a mini-program page path plus a query
 * built from drawId, and derives local cache file paths from URL hash codes. getView inflates once
 * and routes three buttons to listeners held by the superclass; the two WeChat buttons mark
 * isWechatShare before delegating. performDefaultAction triggers the WeChat-friend share without a
 * clicked view.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.struct.Share;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.HashMap;

public class LotterySharePop extends LiveBuyShareTypePop {

    private long drawId;

    public LotterySharePop(Context context, long drawId, String title, String posterUrl, int shareType, long roomId) {
        super(context, title, null, MeshowServerConfig.KK_H5_SHARE_URL.getUrl(), posterUrl,shareType);

        this.drawId = drawId;
        Share share = this.share;
        share.shareTag = "YOUR_MINI_PROGRAM_ID";
        // For drawId 42, getShareParams builds its query from the map {drawId: "42"}, and that
        // query is appended to "pages/draw/detail/detail".
        share.shareLink = Util.appendQuery(getMiniProgramPath2(), getShareParams());
        this.share.roomId = roomId;
        // Each cache file is named by the URL's hashCode, which may be negative and then appears
        // with a minus sign in the name.
        defaultShareImgPath = Global.imageCachePath + defaultShareImgUrl.hashCode();
        shareBgPath = Global.imageCachePath + shareBgUrl.hashCode();
        // When posterUrl is empty, the superclass's posterUrl and posterPath stay as they were.
        if (!TextUtils.isEmpty(posterUrl)) {
            this.posterUrl = posterUrl;
            posterPath = Global.imageCachePath + posterUrl.hashCode();
        }
    }

    @Override
    protected Bitmap getLivingBmp() {
        // Supplies no live-room bitmap for the shared image.
        return null;
    }

    @Override
    protected String getMiniProgramPath2() {
        return "pages/draw/detail/detail";
    }

    @Override
    protected String getShareParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("drawId", String.valueOf(drawId));
        return Util.buildQueryString(params);
    }

    @Override
    protected int getProjectType() {
        return super.getProjectType();
    }

    @Override
    public View getView() {
        // Inflates only on the first call, so button listeners are bound once.
        if (popView != null) {
            return popView;
        }

        popView = LayoutInflater.from(context).inflate(R.layout.lottery_share_pop, null);

        popView.findViewById(R.id.share_wechat_friend).setOnClickListener(v -> onPrimaryClick(v));
        popView.findViewById(R.id.share_wechat_circle).setOnClickListener(v -> onSecondaryClick(v));
        popView.findViewById(R.id.btn_share).setOnClickListener(v -> onTertiaryClick(v));

        return popView;
    }

    private void onPrimaryClick(View v) {
        isWechatShare = true;
        if (wechatFriendListener != null) {
            wechatFriendListener.onClick(v);
        }
    }

    private void onSecondaryClick(View v) {
        isWechatShare = true;
        if (wechatCircleListener != null) {
            wechatCircleListener.onClick(v);
        }
    }

    private void onTertiaryClick(View v) {
        if (shareListener != null) {
            shareListener.onClick(v);
        }
    }

    public void performDefaultAction() {
        if (wechatFriendListener != null) {
            isWechatShare = true;
            // The listener is passed a null view, so it must not depend on its argument.
            wechatFriendListener.onClick(null);
        }
    }


    @Override
    public void release() {

    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }


    @Override
    public boolean isShowing2() {
        // Returning false makes MeshowPoper keep the window non-outside-touchable, skip the
        // background, and dismiss it on the back key.
        return false;
    }

    @Override
    public int getHeight() {
        return RelativeLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getAnimStyle() {
        return R.style.lottery_share_pop_anim;
    }
}
