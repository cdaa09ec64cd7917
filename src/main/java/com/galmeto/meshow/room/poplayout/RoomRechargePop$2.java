package com.galmeto.meshow.room.poplayout;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.sns.MeshowServerConfig;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;

/**
 * 支付协议富文本点击效果
 */
class RoomRechargePop$2 extends ClickableSpan {

    /**
     * Must be set before the span can be clicked, because onClick reads owner.context.
     */
    RoomRechargePop owner;

    /**
     * Opens the same pay protocol page as the pay_protocol button.
     */
    @Override
    public void onClick(View widget) {
        new WebViewBuilder()
                .setContext(owner.context)
                .setUrl(MeshowServerConfig.PAY_PROTOCOL.getUrl())
                .setTitle(ResourceUtil.getStringById(R.string.pay_protocol_title))
                .open();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ResourceUtil.getColorById(R.color.pay_protocol_link));
        ds.setUnderlineText(false);
    }
}
