/*
 * Final page of the appeal flow; it shows the code passed in the "appeal_code" extra inside the
 * account_appeal_done_c message.
 */
package com.galmeto.meshow.account.appeal;

import android.os.Bundle;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.meshow.R;

public class AppealCompleteActivity extends BaseActivity {

    private String appealCode;

    /**
     * Shows the generated appeal code.
     */
    private void showAppealCode() {
        initTitleBar(getString(R.string.account_appeal_id_title));
        TextView textView = findViewById(R.id.appeal_code);
        // A missing extra shows the message with an empty code.
        textView.setText(getString(R.string.account_appeal_done_c,appealCode == null ? "" : appealCode));
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_appeal_complete);

        // Read before showAppealCode, which formats this field.
        appealCode = getIntent().getStringExtra("appeal_code");
        showAppealCode();

    }
}
