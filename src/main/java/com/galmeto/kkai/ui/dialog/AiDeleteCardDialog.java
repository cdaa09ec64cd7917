/*
 * Delete confirmation card on the base card layout: titleText becomes cancel, descText becomes
 * confirm and actionText is hidden. setCardInfo extends the base setter to show the nickname in a
 * formatted, HTML-parsed title. Confirm hands info to deleteCallback without closing the dialog.
 * Cancel closes it and posts an analytics event carrying the nickname. The title update writes to
 * binding, so it needs the dialog created first.
 */
package com.galmeto.kkai.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkai.R;
import com.galmeto.kkai.ui.struct.AiInfo;
import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;

public class AiDeleteCardDialog extends BaseAiCardDialog {

    private Callback1<AiInfo> deleteCallback;

    public AiDeleteCardDialog(Context context) {
        super(context);
    }

    /**
     * 确认删除按钮
     * 点击后触发删除回调（由上层实现）
     */
    private void onConfirmClick(View view) {
        // Does not dismiss; the callback decides whether the card closes.
        if (deleteCallback != null) {
            deleteCallback.accept(info);
        }
    }

    /**
     * 取消按钮：关闭弹窗
     */
    private void onCancelClick(View view) {
        // The dialog is dismissed before the event is posted; a missing info or nickname is sent
        // as an empty string.
        dismiss();
        // 埋点：上报数字人昵称
        MeshowUtilActionEvent.postParamList("931", "93108", info == null || info.nickname == null ? "" : info.nickname);
    }

    /**
     * 设置数字人卡片信息
     * 会在标题中动态显示数字人昵称
     */
    @Override
    public void setCardInfo(AiInfo info) {
        // The base sets info and starts the picture load; the title is only updated when info is
        // present.
        super.setCardInfo(info);
        // A null info leaves the previous title and info in place.
        if (info == null) {
            return;
        }
        // 主标题：带上数字人昵称
        binding.nameText.setText(Html.fromHtml(
                ResourceUtil.getStringFormatted(R.string.OO880, info.nickname == null ? "" : info.nickname)));
    }

    /**
     * 初始化删除卡片的布局/按钮状态
     */
    @Override
    protected void setupViews() {
        super.setupViews();

        // 调整数字人图层高度
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.logoImage.getLayoutParams();
        // Converts 145dp to pixels and writes the new height back through setLayoutParams.
        params.height = Util.dpToPx2(145.0F);
        binding.logoImage.setLayoutParams(params);

        // 取消删除按钮
        binding.titleText.setVisibility(View.VISIBLE);
        binding.titleText.setText(R.string.〇8O0〇08OO);
        binding.titleText.setOnClickListener(this::onCancelClick);

        // 确认删除按钮
        binding.descText.setVisibility(View.VISIBLE);
        // descText acts as the confirm button here, unlike the change card, which hides it.
        binding.descText.setOnClickListener(this::onConfirmClick);

        // 删除卡片不使用 actionText
        binding.actionText.setVisibility(View.GONE);
    }

    /**
     * 设置删除回调
     */
    public void setDeleteCallback(Callback1<AiInfo> deleteCallback) {
        // Replaces any earlier callback; with none set, confirm does nothing.
        this.deleteCallback = deleteCallback;
    }

}
