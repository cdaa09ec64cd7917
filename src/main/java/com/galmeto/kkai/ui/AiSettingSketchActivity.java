/*
 * Reuses the AI settings screen for sketch drawing. It shows sketchView and swaps the enable rule,
 * price text and catalog index. It also replaces the create flow with a paid AiSketchReq, whose
 * cost is checked against getRoomId() rather than an attempt count. A successful response updates
 * the wallet, opens AiSketchingActivity with the painting key, broadcasts -380 and closes.
 * AiConfig is reset whenever this screen is destroyed.
 */
package com.galmeto.kkai.ui;

import android.content.Intent;
import android.view.View;

import com.galmeto.kkai.R;
import com.galmeto.kkai.ui.request.AiSketchReq;
import com.galmeto.kkai.ui.struct.AiSketchInfo;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.QuickClickHelper;
import com.galmeto.kkcommon.util.Util;

public class AiSettingSketchActivity extends AiSettingNextActivity {

    @Override
    protected String getTitleText() {
        return getString(R.string.ai_sketch_title);
    }

    @Override
    protected boolean isCreateEnabled() {
        // Used both to gate doCreate and to style the button in refreshButtons.
        return AiConfig.getInstance().hasValidCatalogSelection();
    }

    @Override
    protected void doCreate() {

        if (!isCreateEnabled()) {
            return;
        }

        if (!QuickClickHelper.isAllowed()) {
            return;
        }

        // 检查余额
        if (CommonSetting.getInstance().getMoney() < AiConfig.getInstance().getRoomId()) { //没钱
            // A balance below the getRoomId() value, which getCreateButtonText shows as the price,
            // calls Util.canEnterRoomNow and sends nothing.
            Util.canEnterRoomNow(this);
            return;
        }

        //发送绘制请求
        HttpTaskManager.getInstance().submit(new AiSketchReq(this, AiConfig.getInstance().getStage(),
                AiConfig.getInstance().getCatalogList(), AiConfig.getInstance().getSelectedCount(),
                this::onSketchResult));
    }

    @Override
    protected void initViews() {
        super.initViews();
        binding.sketchView.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the parent unregisters, and clears selections on every exit, whether or not a
        // sketch was sent.
        AiConfig.getInstance().reset();
    }

    @Override
    protected String getCreateButtonText() {
        return getString(R.string.ai_sketch_price, String.valueOf(AiConfig.getInstance().getRoomId()));
    }

    @Override
    protected int getFirstCatalogIndex() {
        // With 0, randomizeSelection discards all earlier selections and countSelectedTags counts
        // every entry.
        return 0;
    }

    /*- 绘制请求回调 -*/
    private void onSketchResult(DataValueParser r) throws Exception {

        if (r.isSuccess()) {
            //更新钱包
            AiSketchInfo value = (AiSketchInfo) r.getValue();
            // A success without a value does nothing. Otherwise showMoney becomes the new balance.
            if (value != null) {
                CommonSetting.getInstance().setMoney(value.showMoney);

                Intent intent = new Intent(this, AiSketchingActivity.class);
                intent.putExtra("paintingKey", value.paintingKey);
                this.startActivity(intent);

                //发送 -380 消息
                HttpMessageDump.getInstance().sendNow(-380);
                finish();
            }
        } else if (r.getResultCode() == 40001001L) { //没有余额
            // Result code 40001001 leads to Util.canEnterRoomNow, and other failures are silent.
            Util.canEnterRoomNow(this);
        }
    }
}
