/*
 * Shows a customer service screen whose title and tip text depend on which screen opened it, and
 * lets the user dial the service number or open a QQ chat. onCreate reads the "From" extra before
 * calling initViews, because initViews picks the texts by comparing that extra with the simple
 * class names of FindPwdTypeActivity and ChangePhoneTypeActivity. Any other value, including a
 * missing extra, gets the default texts. Each contact row's click listener calls one of the public
 * methods below.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account.findpwd.FindPwdTypeActivity;
import com.galmeto.meshow.retrievepw.ChangePhoneTypeActivity;
import com.galmeto.meshow.room.util.MeshowUtil;

public class CustomerServiceActivity extends BaseActivity
{
    private String tipText;
    private String fromPage;
    private String titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_customer_service);

        // This is null when the caller set no extra; TextUtils.equals then returns false for both
        // checks, so the default branch runs.
        fromPage = getIntent().getStringExtra("From");

        initViews();
    }

    private void initViews()
    {
        // A caller that passes FindPwdTypeActivity.class.getSimpleName(), i.e.
        // "FindPwdTypeActivity", gets the find-password-failed title.
        if(TextUtils.equals(fromPage, FindPwdTypeActivity.class.getSimpleName())) {
            titleText = getString(R.string.kk_find_pwd_failed_btn_tip);
            tipText = getString(R.string.kk_customer_service_tip2);
        }else if(TextUtils.equals(fromPage, ChangePhoneTypeActivity.class.getSimpleName())){
            titleText = getString(R.string.kk_change_phone_service_title);
            tipText = getString(R.string.kk_customer_service_tip3);
        }else{
            titleText = getString(R.string.forget);
            tipText = getString(R.string.kk_customer_service_tip1);
        }
        initTitleBar(titleText);
        TextView tipView = findViewById(R.id.kk_service_tip);
        tipView.setText(tipText);
        findViewById(R.id.kk_cus_ser_phone_ll).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                callCustomerService();
            }
        });
        findViewById(R.id.kk_cus_ser_qq_ll).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openQq();
            }
        });
        findViewById(R.id.kk_cus_ser_wechat_ll).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openWechat();
            }
        });

        TextView phoneNum = findViewById(R.id.kk_service_phone_num);
        // String.valueOf renders the Global value whatever its type; callCustomerService appends
        // the same value to its tel: URI, so the shown and the dialed number come from one source.
        phoneNum.setText(String.valueOf(Global.客服电话));
    }

    public void callCustomerService()
    {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.parse("tel:"+Global.客服电话)));
    }

    public void openQq()
    {
        // Without the QQ package the mqqwpa scheme has no handler and startActivity would throw
        // ActivityNotFoundException, so a toast is shown instead.
        if(MeshowUtil.isAppInstalled(this,"com.tencent.mobileqq"))
        {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("mqqwpa://im/chat?chat_type=crm&uin=100000001&version=1&src_type=web&web_src=http:://www.liveshow.example")));
        }
        else
            Util.showToast(R.string.kk_qq_not_install);
    }

    public void openWechat()
    {
    }
}
