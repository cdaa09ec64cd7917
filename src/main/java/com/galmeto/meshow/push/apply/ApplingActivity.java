/*
 * Shows a screen whose title bar, info text and tips text come from the "title", "info" and "tips"
 * intent extras. Each value is applied only when it is non-empty; otherwise that view is left as
 * the layout defines it.
 */
package com.galmeto.meshow.push.apply;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.meshow.push.R;

public class ApplingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appling);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            initTitleBar(title);
        }
        String info = getIntent().getStringExtra("info");
        if (!TextUtils.isEmpty(info)) {
            TextView tvInfo = findViewById(R.id.tv_info);
            tvInfo.setText(info);
        }
        // Tips are read as a CharSequence rather than a String, so styled text passed by the
        // caller keeps its spans.
        CharSequence tips = getIntent().getCharSequenceExtra("tips");
        if (!TextUtils.isEmpty(tips)) {
            TextView tvTips = findViewById(R.id.tv_tips);
            tvTips.setText(tips);
        }
    }
}
