/*
 * A screen built on ActionWebview with a close button and a second button. Close finishes the
 * screen. The other button sends GetMobileJiFenInfoReq with request type 5 and the phone number
 * from the "phone_num" intent extra. The reply is only used to show the server message when the
 * request fails.
 */
package com.galmeto.meshow.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.ActionWebview;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetMobileJiFenInfoReq;
import com.galmeto.meshow.struct.MobileJiFenInfo;

/**
 * 手机积分页面
 */
public class MobileJiFenWebView extends ActionWebview implements View.OnClickListener {

    private static final String TAG = MobileJiFenWebView.class.getSimpleName();
    /**
     * Filled from the intent on the first button click; if the extra is absent it stays null and
     * is read again on the next click.
     */
    private String phoneNum;

    // 请求手机积分信息，失败时提示错误信息
    private void requestInfo(int optType, String mobile) {
        showProgress();
        HttpTaskManager.getInstance().submit(
                new GetMobileJiFenInfoReq(this, optType, mobile,
                new IHttpCallback<ObjectValueParser<MobileJiFenInfo>>() {

                @Override
                public void onResult(ObjectValueParser<MobileJiFenInfo> result) throws Exception {

                    dismissProgress();
                    // Success shows nothing here; a failure shows a toast only when the server
                    // message is non-empty.
                    if (!result.isSuccess() && !TextUtils.isEmpty(result.getValue().message)) {
                        Util.showToastOnUiThread(result.getValue().message);
                    }
                }
            }));
    }

    private void initViews() {
        findViewById(R.id.mima_btn).setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();

        // 关闭
        if (viewId == R.id.close_btn) {
            finish();
        } else if (viewId == R.id.mima_btn) {

            if (phoneNum == null) {
                phoneNum = getIntent().getStringExtra("phone_num");
            }

            // Request type 5 is sent on every click; nothing in this screen prevents repeated
            // requests.
            requestInfo(5, phoneNum);
        }
    }

    @Override
    protected int getLayout() {
        // Supplies the layout resource to the base class, which holds the two buttons that
        // initViews looks up.
        return R.layout.kk_mobile_jifen_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }
}
