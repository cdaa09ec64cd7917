/*
 * Shows a static charge-return page: it sets the title, makes the back button close the screen,
 * and hides the title bar's extra view and text.
 */
package com.galmeto.fillmoney;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkfillmoney.R;

public class ChargeReturnActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.charge_return);
        initViews();
    }

    private void initViews(){
        ((TextView)findViewById(R.id.title_text)).setText(R.string.charge_return_title);
        ((ImageView)findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // Both the extra view and its text are hidden, so only the title and back button remain
        // visible.
        findViewById(R.id.title_extra_view).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.title_extra_text)).setVisibility(View.GONE);
    }
    
}
