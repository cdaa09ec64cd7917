/*
 * Shows a confirmation screen after a family operator is bound. onCreate sets the layout and then
 * fills the title bar and a line formatted from the operator name passed in the intent.
 */
package com.galmeto.meshow.family;

import android.os.Bundle;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.R;

public class BindOperatorSuccessActivity extends BaseActivity {

    private void initViews() {
        initTitleBar(R.string.kk_family_settled);
        TextView operatorTitle = findViewById(R.id.operator_name);
        String operatorName = getIntent().getStringExtra("operator_name");
        operatorTitle.setText(ResourceUtil.getStringFormatted(R.string.kk_family_operator_bind, operatorName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_family_bind_operator_success);
        // This must come after setContentView, because initViews finds its views in that layout.
        initViews();
    }
}
