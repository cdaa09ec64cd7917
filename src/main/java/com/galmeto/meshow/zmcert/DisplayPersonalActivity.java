/*
 * Shows a user's verified real name and ID number with most characters masked. onCreate reads a
 * UserVerifyInfo from the intent, keyed by that class's simple name, and then calls bindViews,
 * which formats certName and showCertNo through the two mask helpers.
 */
package com.galmeto.meshow.zmcert;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.struct.StatusBarConfig;
import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.UserVerifyInfo;

public class DisplayPersonalActivity extends BaseActivity {
    private UserVerifyInfo verifyInfo;
    private TextView nameView;
    private TextView cardIdView;

    private void bindViews() {
        findViewById(R.id.left_bt).setOnClickListener(this::onBackButtonClicked);
        nameView = findViewById(R.id.bank_card_name_content);
        cardIdView = findViewById(R.id.card_id_content);

        nameView.setText(maskName(verifyInfo.certName));
        cardIdView.setText(maskCardId(verifyInfo.showCertNo));
    }

    private void onBackButtonClicked(View view) {
        finish();
    }

    /**
     * Keeps only the last character. For example, a three-character name becomes two asterisks
     * followed by its last character; an empty or null name gives an empty string.
     */
    private String maskName(String name) {
        if (TextUtils.isEmpty(name))
            return "";
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < name.length(); index++) {
            if(index < name.length() - 1)
                builder.append("*");
            else
                builder.append(name.charAt(index));
        }
        return builder.toString();
    }

    /**
     * Keeps the first and last characters and masks the rest, so 123456 becomes 1****6 and a
     * one-character value stays unchanged.
     */
    private String maskCardId(String cardId) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < cardId.length(); index++) {
            if(index == 0 || index == cardId.length() - 1)
                builder.append(cardId.charAt(index));
            else
                builder.append("*");
        }
        return builder.toString();
    }

    @Override
    public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig().setColor(Color.parseColor("#f3f5f9"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_display_personal);
        // Read before bindViews, which dereferences it.
        verifyInfo = (UserVerifyInfo) getIntent().getSerializableExtra(UserVerifyInfo.class.getSimpleName());
        bindViews();
    }
}
