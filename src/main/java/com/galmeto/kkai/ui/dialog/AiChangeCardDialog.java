/*
 * Confirmation card on the base card layout, showing a target AiInfo with a cancel link and a
 * confirm action. The overridden setupViews, run from the base onCreate, enlarges the logo, turns
 * titleText into cancel and actionText into confirm, and hides descText. setInfo fills the name
 * line with a string chosen by mode, so it writes to binding and needs the dialog created first.
 * Confirm passes info and mode to confirmCallback.
 */
package com.galmeto.kkai.ui.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkai.R;
import com.galmeto.kkai.ui.struct.AiInfo;
import com.galmeto.kkbasiclib.callbacks.Callback2;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;

public class AiChangeCardDialog extends BaseAiCardDialog {

    /**
     * Public, so it can be set directly as well as through setConfirmCallback.
     */
    public Callback2<AiInfo, Integer> confirmCallback;
    private int mode;

    public AiChangeCardDialog(Context context) {
        super(context);
    }

    /**
     * “确认”按钮：把当前数字人信息和模式回传给上层
     */
    private void onConfirmClick(View view) {
        // Does not dismiss; closing after confirm is left to the callback.
        if (this.confirmCallback != null) {
            this.confirmCallback.accept(info, mode);
        }
    }

    /**
     * “返回/取消”：直接关闭当前卡片
     */
    private void onCancelClick(View view) {
        this.dismiss();
    }

    /**
     * 保持基类卡片结构，仅调整主按钮/文案/显隐
     */
    @Override
    protected void setupViews() {
        // The base class wires the cover-tap close before the buttons are adjusted here.
        super.setupViews();

        // 调整数字人图层高度
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) binding.logoImage.getLayoutParams();
        // Converts 145dp to pixels and writes the new height back through setLayoutParams.
        params.height = Util.dpToPx2(145.0F);
        binding.logoImage.setLayoutParams(params);

        // 显示取消按钮，隐藏 descText
        binding.titleText.setVisibility(View.VISIBLE);
        binding.titleText.setText(R.string.o0);
        binding.titleText.setOnClickListener(this::onCancelClick);
        binding.descText.setVisibility(View.GONE);

        // 显示确认按钮
        binding.actionText.setVisibility(View.VISIBLE);
        binding.actionText.setOnClickListener(this::onConfirmClick);
    }

    /**
     * 设置要替换的目标数字人信息
     *
     * @param info ：目标数字人
     * @param mode ：切换模式，1 与其他值使用不同的标题文案
     */
    public void setInfo(AiInfo info, int mode) {
        super.setCardInfo(info);
        this.mode = mode;
        // The base setter ignores a null info, but mode is still stored and used on confirm.
        if (info == null) {
            return;
        }
        // 卡片主标题：带上目标数字人昵称
        binding.nameText.setText(Html.fromHtml(
                ResourceUtil.getStringFormatted(mode == 1 ? R.string.Ooo : R.string.〇O〇oo8O〇O,
                        info.nickname == null ? "" : info.nickname)));
    }

    /**
     * 设置“确认替换”回调
     */
    public void setConfirmCallback(Callback2<AiInfo, Integer> callback) {
        // Replaces any callback set earlier, including one assigned directly to the field.
        this.confirmCallback = callback;
    }

}
