/*
 * Shows a guide page before signing an agreement, with the sign address passed in the "sign_url"
 * intent extra and stored in onCreate. The next button opens that address in a new web page titled
 * with the agreement title and then closes the guide. The left button only closes it.
 */
package com.galmeto.meshow.payee.signAgreement;

import android.os.Bundle;
import android.view.View;

import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.widget.ActionWebview;
import com.galmeto.meshow.R;

public class SignGuideWebView extends ActionWebview implements View.OnClickListener {

    private static final String TAG = SignGuideWebView.class.getSimpleName();
    private String signUrl;

    /**
     * Hides the title bar's right text and sends taps on the next button to onClick, which tells
     * the buttons apart by view id.
     */
    private void initViews() {
        findViewById(R.id.right_bt_text).setVisibility(View.GONE);
        findViewById(R.id.btn_next).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if(id == R.id.left_bt) {
            finish();

        } else if(id == R.id.btn_next) {
            new WebViewBuilder().setContext(this)
                    .setUrl(signUrl)
                    .setTitle(getString(R.string.kk_payee_sign_agreement_title))
                    .open();

            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initViews, so a next tap sees the caller's address; it stays null when the
        // extra is missing.
        signUrl = getIntent().getStringExtra("sign_url");
        initViews();
    }

    @Override
    protected int getLayout() {
        return R.layout.kk_payee_sign_agreement_guide;
    }


}
