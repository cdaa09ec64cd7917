/*
 * A standalone recommendation card with its own layout, separate from the base card dialog.
 * onCreate inflates the binding and wires iconImage to cancel and descriptionText to confirm.
 * setRecommendInfo sets the title, stores payload and starts an asynchronous Glide load of the
 * picture into coverImage; it writes to binding, so it needs onCreate to have run. Confirm passes
 * payload to the callback, posts an analytics event and closes. Cancel posts a different event and
 * closes.
 */
package com.galmeto.kkai.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkai.R;
import com.galmeto.kkai.databinding.KkAiRecommendCardDialogBinding;
import com.galmeto.kkai.ui.struct.AiInfo;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.dialog.BaseDialog;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;

public class AiRecommendCardDialog extends BaseDialog {

    //region [ — Properties — ]  属性
    private KkAiRecommendCardDialogBinding binding; // 对应卡片布局：封面/描述/点击事件
    private String payload;                         // 确认时回传给上层的数据
    private Callback1<String> callback;             // 确认点击后的业务回传
    //endregion

    //region [ — Constructor — ]  构造
    /** 构造：使用自定义 Dialog 样式 */
    public AiRecommendCardDialog(Context context) {
        // Uses the same dialog style as the base card dialog.
        super(context, R.style.〇Ooo);
    }
    //endregion

    //region [ — Override — ]  生命周期
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = KkAiRecommendCardDialogBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // 禁用外层点击关闭，只能通过按钮关闭
        setCanceledOnTouchOutside(false);
        // Runs after setContentView, so the binding exists when the click handlers are attached.
        setupViews();
    }
    //endregion

    //region [ — Private — ]  UI 配置
    /**
     * 初始化点击事件
     * - iconImage 点击：关闭卡片
     * - descriptionText 点击：触发业务回调
     */
    protected void setupViews() {
        // The icon is the only way to close without confirming, because outside touches are
        // disabled.
        binding.iconImage.setOnClickListener(this::onCancelClick);
        binding.descriptionText.setVisibility(View.VISIBLE);
        binding.descriptionText.setOnClickListener(this::onConfirmClick);
    }
    //endregion

    //region [ — Event — ]  事件回调
    /**
     * 确认点击：回调业务，上报埋点并关闭卡片
     */
    private void onConfirmClick(View view) {
        // The callback runs before dismiss, so it sees the dialog still showing.
        if (this.callback != null) {
            this.callback.accept(payload);
        }

        // The event is posted whether or not a callback is set.
        MeshowUtilActionEvent.postSimple("930", "93001");
        dismiss();
    }

    /**
     * 关闭按钮：上报埋点并关闭
     */
    private void onCancelClick(View view) {
        MeshowUtilActionEvent.postSimple("930", "93002");
        dismiss();
    }
    //endregion

    //region [ — Public — ]  对外 API
    /**
     * 设定推荐卡片数据并触发封面加载
     *
     * @param info    数字人信息，用于封面加载
     * @param message 顶部文案
     * @param payload 确认时回传给上层的数据
     */
    public void setRecommendInfo(AiInfo info, String message, String payload) {
        // A null info skips everything, so neither the title nor the payload is updated.
        if (info == null) {
            return;
        }
        // With no picture, the cover keeps whatever the layout shows by default.
        if (!TextUtils.isEmpty(info.picture)) {
            // showBitmap runs later, once Glide delivers the bitmap.
            GlideUtil.loadBitmap(getContext(), info.picture, this::showBitmap);
        }
        binding.titleText.setText(message);
        // Stored only here and read on confirm; it stays null if setRecommendInfo was never called
        // with a non-null info.
        this.payload = payload;
    }

    /** 设置回调 */
    public void setCallback(Callback1<String> callback) {
        this.callback = callback;
    }
    //endregion

    //region [ — Private/UI — ]  展示实现
    /**
     * 展示封面
     */
    private void showBitmap(Bitmap bitmap) {
        // Fills only the cover image; the other views are not changed when the picture arrives.
        binding.coverImage.setImageBitmap(bitmap);
    }
    //endregion
}
