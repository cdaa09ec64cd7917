/*
 * Builds a product share pop on the live-buy share base. It picks a share title from the viewer's
 * state, records image cache paths and asks the server for a short link. The constructor fills the
 * base fields, and the short-link response then sets roomIdSign and the friends-circle image path.
 * It also starts the image downloads when that image is not cached yet. The layout offers friend,
 * circle and cancel buttons, which forward to listeners held by the base; the friend and circle
 * buttons also post tracking events with the product id.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetShortUrlReq;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.HashMap;

public class ProductSharePop extends LiveBuyShareTypePop {
    private static final String TAG = "ProductSharePop";
    private long sellerId;
    private long productId;
    private String title;

    public ProductSharePop(Context context, long productId, long sellerId, String headImgUrl, String sellerNickName,
                           int sex, String title,String posterUrl,int type) {
        // A visitor gets the visitor text. When the seller is the current user, the title is the
        // own-product text with the user's nickname; otherwise it is a text with both nicknames.
        super(context, CommonSetting.getInstance().isVisitor() ? Util.getStringRes(R.string.product_share_visitor_title) : sellerId == CommonSetting.getInstance().getUserId() ?
                        Util.getFormattedStringRes(R.string.product_share_own_title, CommonSetting.getInstance().getNickName()) :
                        Util.getFormattedStringRes(R.string.product_share_title, CommonSetting.getInstance().getNickName(), sellerNickName)
                , null, MeshowServerConfig.KK_H5_SHARE_URL.getUrl(),posterUrl,type);
        this.sellerId = sellerId;
        this.productId = productId;
        this.title = title;
        share.miniProgramUserName = "MINI_PROGRAM_USER_NAME";
        // Each cache path is the image cache directory plus the URL's hashCode, so the same URL
        // always maps to the same file.
        defaultShareImgPath = Global.imageCachePath + defaultShareImgUrl.hashCode();
        shareBgPath = Global.imageCachePath + shareBgUrl.hashCode();
        // roomIdSign starts as the plain query string and is replaced once the short link arrives.
        roomIdSign = signRoomId();
        if (!TextUtils.isEmpty(posterUrl)){
            this.posterUrl = posterUrl;
            posterPath = Global.imageCachePath+ posterUrl.hashCode();
        }
        if (!TextUtils.isEmpty(headImgUrl)) {
            this.headImgUrl = headImgUrl;
            headImgPath = Global.imageCachePath + headImgUrl.hashCode();
        }
        this.sex = sex;
        // Started after every field is set, since onShareUrlReady overwrites roomIdSign.
        requestShortUrl(this::onShareUrlReady);

    }

    private void onShareUrlReady(String url) {
        roomIdSign = url;
        // For example, a short link abc gives roomIdSign k=abc and the file
        // product_wechat_circle_share_new_k=abc.jpg. The downloads start only when that file is
        // missing.
        wechatCircleSharePath = Global.imageCachePath + "product_wechat_circle_share_new_" + roomIdSign + ".jpg";
        if (!fileExists(wechatCircleSharePath)) {
            downloadDefaultShareImg();
            downloadShareBg();

        }
    }

    @Override
    protected int getProjectType() {
        return super.getProjectType();
    }

    @Override
    protected String getMiniProgramPath2() {
        return "pages/product/detail/detail";
    }

    @Override
    protected Bitmap getLivingBmp() {
        return null;
    }

    @Override
    protected Bitmap getActionTipBmp() {
        Bitmap actionBmp = null;
        try {
            // Any failure while drawing the tip is printed and leaves null as the result.
            actionBmp = Util.createTagBitmapInternal(context, Util.getStringRes(R.string.product_share_action_tip), "#333333", 12, true, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.logDoTaskMsgIn(TAG, "getActionTipBmp acitonBmp = " + actionBmp);
        return actionBmp;
    }

    @Override
    protected Bitmap getTitleBmp() {
        Bitmap titleBmp = null;
        // An empty or null title gives no title bitmap.
        if (TextUtils.isEmpty(title)) return titleBmp;
        try {
            titleBmp = Util.createTagBitmapInternal(context, title, "#333333", 10, true, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.logDoTaskMsgIn(TAG, "getTitleBmp titleBmp = " + titleBmp);
        return titleBmp;
    }


    @Override
    protected void requestShortUrl(Callback1<String> callback) {
        // signRoomId() is used as a format pattern with the user id as its argument. On a failed
        // result the callback is never called, so roomIdSign keeps its query-string value.
        HttpTaskManager.getInstance().submit(new GetShortUrlReq(context, ResourceUtil.formatString(signRoomId(), String.valueOf(CommonSetting.getInstance().getUserId())), result -> {
            if (result.isSuccess()) {
                String shortUrl = result.getValue();
                callback.invoke(ResourceUtil.formatString("k=%s", shortUrl));
            }
        }));

    }

    @Override
    protected String signRoomId() {
        // For example, product 12, seller 34 and logged-in user 56 give productId, sellerId and
        // sharerId entries; visitors get no sharerId. The entries come from a HashMap, so their
        // order is not fixed here.
        HashMap<String, String> querys = new HashMap<>();
        querys.put("productId", String.valueOf(productId));
        querys.put("sellerId", String.valueOf(sellerId));
        if (!CommonSetting.getInstance().isVisitor())
            querys.put("sharerId", String.valueOf(CommonSetting.getInstance().getUserId()));
        return Util.buildQueryString(querys);
    }

    @Override
    public int getAnimStyle() {
        return com.galmeto.kkcommon.R.style.bottom_pop_anim;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public View getView() {
        // The view is built once and cached, so the listeners are attached only once.
        if (popView != null)
            return popView;
        popView = LayoutInflater.from(context).inflate(R.layout.product_share_pop, null);

        popView.findViewById(R.id.share_wechat_friend).setOnClickListener(view -> onFriendClick(view));

        popView.findViewById(R.id.share_wechat_circle).setOnClickListener(view -> onCircleClick(view));

        popView.findViewById(R.id.share_cancel).setOnClickListener(view -> onCancelClick(view));

        return popView;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public int getHeight() {
        // -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT.
        return -2;
    }

    @Override
    public int getWidth() {
        return -1;
    }


    @Override
    public void release() {

    }

    @Override
    public boolean isShowing2() {
        return false;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    //微信分享好友
    private void onFriendClick(View v) {
        // Marks the share as a WeChat one before the listener runs; the event is posted even when
        // no listener is set.
        isWechatShare = true;
        if (wechatFriendListener != null)
            wechatFriendListener.onClick(v);
        MeshowUtilActionEvent.postParamList("662", "66204", String.valueOf(productId));
    }

    //微信分享朋友圈
    private void onCircleClick(View v) {
        isWechatShare = true;
        if (wechatCircleListener != null)
            wechatCircleListener.onClick(v);
        MeshowUtilActionEvent.postParamList("662", "66205", String.valueOf(productId));
    }

    //取消
    private void onCancelClick(View v) {
        // Cancel only forwards to shareListener and posts no event.
        if (shareListener != null)
            shareListener.onClick(v);
    }

}
