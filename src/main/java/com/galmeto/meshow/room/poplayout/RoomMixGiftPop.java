/*
 * Popup that shows one mix-gift recipe as three slots (material, optional jewel, resulting gift),
 * each with an icon, a name and a count, plus a send button that hands the bound MixGiftInfo to
 * the listener. getView inflates the tree on its first call and caches it, and setGiftInfo writes
 * into those views, so getView must run before setGiftInfo. Binding clears every slot, stores the
 * info, sets counts at once, and fills names and icons from GiftDataManager callbacks. Outside
 * taps close and dismiss, the close button only closes, and the help area opens a web page.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftDataManager;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.struct.MixGiftInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class RoomMixGiftPop implements RoomPopable {

    /**
     * Density times the activity's window top inset; getHeight subtracts it only on smart-bar
     * devices. The constructor's cast means the context must be an Activity, or construction
     * throws ClassCastException.
     */
    private int screenHeight;

    private View rootView;
    private Context context;

    private IRoomMixGiftPopListener listener;

    private RelativeLayout outerLayout;
    private RelativeLayout backgroundLayout;

    private RelativeLayout helpLayout;

    private int giftType;

    private ImageView bgImage;

    private ImageView closeButton;

    private ImageView materialIcon;
    private TextView materialName;
    private TextView materialCountText;

    private TextView jewelLabel;
    private LinearLayout jewelLayout;
    private ImageView jewelIcon;
    private TextView jewelName;
    private TextView jewelCountText;

    private ImageView giftIcon;
    private TextView giftName;
    private TextView giftCountText;

    private ImageView sendButton;

    private MixGiftInfo giftInfo;

    public RoomMixGiftPop(Context context, IRoomMixGiftPopListener listener) {
        this.context = context;
        this.screenHeight = (int) (Global.density * Util.getWindowTopInset((Activity) context));
        this.listener = listener;
    }

    /**
     * An outside tap reports onClose and then onDismiss, while the close button reports only
     * onClose.
     */
    private void onOuterClick(View view) {
        if (listener != null) {
            listener.onClose();
            listener.onDismiss();
        }
    }

    private void onCloseClick(View view) {
        if (listener != null) {
            listener.onClose();
        }
    }

    private void onHelpClick(View view) {
        new WebViewBuilder().setContext(context).setUrl(MeshowServerConfig.MIX_GIFT_URL.getUrl()).open();
    }

    private void onSendClick(View view) {
        // Nothing is sent until setGiftInfo has bound a non-null info.
        if (giftInfo == null) return;
        if (listener != null) {
            listener.onSend(giftInfo);
        }
    }

    public void setGiftInfo(MixGiftInfo giftInfo) {
        bindGiftInfo(giftInfo);
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public int getGiftType() {
        return giftType;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getPriority() {
        // Returns a pixel value built from 403dp minus 24dp minus 20dp, that is 359dp, with each
        // term converted separately.
        return Util.dpToPx2(403) - Util.dpToPx2(24) - Util.dpToPx2(20);
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getAnimStyle() {
        return R.style.room_pop_anim;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(
                android.R.color.transparent
        );
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public boolean isOutsideTouchable2() {
        // Whether outside touches count is decided by PopUtils for this popup.
        return PopUtils.isAllowed(this);
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getHeight() {
        // Uses the larger of the space left below a 403dp band (plus 20dp, minus topH) and a 259dp
        // minimum. Example, if dpToPx2 converts at density 3 on a 1920px screen with topH 0: pos =
        // 1920 - 1209 + 60 = 771, dialogHeight = 777, so 777 is returned.
        int topH = Util.isSmartBarDevice() ? screenHeight : 0;
        int dialogHeight = (Util.dpToPx2(234) + Util.dpToPx2(25));
        int pos = Global.screenHeight - Util.dpToPx2(403) + Util.dpToPx2(20) - topH;
        return pos > dialogHeight ? pos : dialogHeight;
    }

    @Override
    public View getView() {

        // Inflated once; later calls return the same tree, whose bound values persist.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.pop_room_mix_gift, null);

            outerLayout = rootView.findViewById(R.id.outer_layout);
            backgroundLayout = rootView.findViewById(R.id.background_layout);
            GlideUtil.setBackgroundRes(backgroundLayout, R.drawable.mix_gift_bg
                    , modifier -> GlideUtil.applyScaledSize(modifier, Util.dpToPx2(356), Util.dpToPx2(234)));

            outerLayout.setOnClickListener(this::onOuterClick);
            // setOnClickListener makes a view clickable even with a null listener, so taps on the
            // card stop here instead of reaching outerLayout's close-and-dismiss handler.
            backgroundLayout.setOnClickListener(null);

            helpLayout = rootView.findViewById(R.id.help_layout);
            helpLayout.setOnClickListener(this::onHelpClick);

            bgImage = rootView.findViewById(R.id.bg_image);

            closeButton = rootView.findViewById(R.id.close_button);
            closeButton.setOnClickListener(this::onCloseClick);

            materialIcon = rootView.findViewById(R.id.material_icon);
            materialName = rootView.findViewById(R.id.material_name);
            materialCountText = rootView.findViewById(R.id.material_count);

            jewelLabel = rootView.findViewById(R.id.jewel_label);
            jewelLayout = rootView.findViewById(R.id.jewel_layout);
            jewelIcon = rootView.findViewById(R.id.jewel_icon);
            jewelName = rootView.findViewById(R.id.jewel_name);
            jewelCountText = rootView.findViewById(R.id.jewel_count);

            giftIcon = rootView.findViewById(R.id.gift_icon);
            giftName = rootView.findViewById(R.id.gift_name);
            giftCountText = rootView.findViewById(R.id.gift_count);

            sendButton = rootView.findViewById(R.id.send_button);
            sendButton.setOnClickListener(this::onSendClick);
        }

        return rootView;
    }

    /**
     * Does nothing; the cached views and bound info stay in place.
     */
    @Override
    public void release() {

    }

    /**
     * Clearing first keeps a previous gift's icons, names and counts from showing while the new
     * lookups are pending. A null info leaves every slot blank and makes send a no-op.
     */
    private void bindGiftInfo(MixGiftInfo info) {

        // 清空数据
        materialIcon.setImageDrawable(null);
        materialName.setText("");
        materialCountText.setText("");

        jewelIcon.setImageDrawable(null);
        jewelName.setText("");
        jewelCountText.setText("");

        giftIcon.setImageDrawable(null);
        giftName.setText("");
        giftCountText.setText("");

        this.giftInfo = info;
        if (info == null) return;

        // The header image is set only when there is info to show.
        bgImage.setBackgroundResource(R.drawable.mix_gift_top_bg);

        // 初始化材料礼物
        GiftDataManager.getInstance().getGift(giftInfo.materialId, gift -> showMaterialGift(gift));
        // Counts are formatted right away with an "X" prefix, while the name and icon wait for the
        // getGift callback.
        materialCountText.setText("X" + Util.formatNumberShort2(giftInfo.materialCount));

        // 初始化宝石
        if (giftInfo.jewelId != 0 && giftInfo.jewelCount != 0) {
            // The jewel row is shown only when both jewelId and jewelCount are nonzero; otherwise
            // its label and row are hidden and stay blank.
            jewelLabel.setVisibility(View.VISIBLE);
            jewelLayout.setVisibility(View.VISIBLE);
            GiftDataManager.getInstance().getGift(giftInfo.jewelId, gift -> showJewelGift(gift));
            jewelCountText.setText("X" + Util.formatNumberShort2(giftInfo.jewelCount));
        } else {
            jewelLabel.setVisibility(View.GONE);
            jewelLayout.setVisibility(View.GONE);
        }

        // 送出礼物项目
        GiftDataManager.getInstance().getGift(giftInfo.giftId, gift -> showGiftItem(gift));
        giftCountText.setText("X" + Util.formatNumberShort2(giftInfo.giftCount));
    }

    /**
     * Loads the icon by gift id with Glide on the application context, so the load is not tied to
     * an activity lifecycle. An empty name leaves the label blank from the earlier clear.
     */
    private void showMaterialGift(Gift gift) {
        Glide.with(KKCommonApplication.getInstance())
                .asBitmap()
                .load(GiftDataManager.getInstance().getGiftIconUrl(gift.getId()))
                .into(materialIcon);
        if (!TextUtils.isEmpty(gift.getName())) {
            materialName.setText(gift.getName());
        }
    }

    /**
     * Same as the material slot, but fills the jewel icon and name.
     */
    private void showJewelGift(Gift gift) {
        Glide.with(KKCommonApplication.getInstance())
                .asBitmap()
                .load(GiftDataManager.getInstance().getGiftIconUrl(gift.getId()))
                .into(jewelIcon);
        if (!TextUtils.isEmpty(gift.getName())) {
            jewelName.setText(gift.getName());
        }
    }

    /**
     * Same as the material slot, but fills the resulting gift's icon and name.
     */
    private void showGiftItem(Gift gift) {
        Glide.with(KKCommonApplication.getInstance())
                .asBitmap()
                .load(GiftDataManager.getInstance().getGiftIconUrl(gift.getId()))
                .into(giftIcon);
        if (!TextUtils.isEmpty(gift.getName())) {
            giftName.setText(gift.getName());
        }
    }

    /**
     * onSend receives the MixGiftInfo that was bound most recently.
     */
    public interface IRoomMixGiftPopListener {
        void onSend(MixGiftInfo gift);

        void onClose();

        void onDismiss();
    }
}
