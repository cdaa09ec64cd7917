/*
 * Explains one permission group, chosen by the int extra "permissoin_detail_key" that
 * PermissoinSettingActivity sets. onCreate reads the key, then initContent picks the title and
 * body text for it, fills the views and wires a link that opens the privacy agreement in a web
 * page.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.meshow.R;
import com.galmeto.meshow.privacy.PrivacyFactory;

/**
 * 权限设置详情页
 *
 */
public class PermissoinSettingDetailActivity extends BaseActivity {
    /**
     * Defaults to 0, so when there is no intent or no extra the page shows the photo (camera)
     * text.
     */
    private int detailKey = 0;
    private TextView detailText;
    private TextView agreementTv;

    private void initContent() {
        String title = "";
        String detailContent = "";
        // Keys 0 to 4 map to photo, mic, float, phone and save. Any other value leaves the title
        // and body as empty strings.
        if (detailKey == 0) {
            title = getString(R.string.kk_photo_permissoin_rule);
            detailContent = getString(R.string.kk_permissoin_photo_detail);
        } else if (detailKey == 1) {
            title = getString(R.string.kk_mic_permissoin_rule);
            detailContent = getString(R.string.kk_permissoin_mic_detail);
        } else if (detailKey == 2) {
            title = getString(R.string.kk_float_permissoin_rule);
            detailContent = getString(R.string.kk_permissoin_float_detail);
        } else if (detailKey == 3) {
            title = getString(R.string.kk_phone_permissoin_rule);
            detailContent = getString(R.string.kk_permissoin_phone_detail);
        } else if (detailKey == 4) {
            title = getString(R.string.kk_save_permissoin_rule);
            detailContent = getString(R.string.kk_permissoin_save_detail);
        }

        initTitleBar(title, this::onBackClick, null);

        detailText = findViewById(R.id.detail_1_tv);
        detailText.setText(detailContent);

        agreementTv = findViewById(R.id.permissoin_agreement_tv);
        agreementTv.setOnClickListener(this::openAgreement);
    }

    /**
     * The agreement URL is fetched from the PrivacyFactory singleton at click time; the page does
     * not store it.
     */
    private void openAgreement(View v) {
        new WebViewBuilder().setContext(this)
                .setUrl(PrivacyFactory.getInstance().getPrivacyUrl())
                .setTitle(getString(R.string.kk_private_agreement_title))
                .disableWebview()
                .open();
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_permissoin_setting_detail);
        // The key must be read before initContent is called, since every text on the page is
        // chosen from it.
        Intent intent = getIntent();
        if (intent != null) {
            detailKey = intent.getIntExtra("permissoin_detail_key", 0);
        }
        initContent();
    }
}
