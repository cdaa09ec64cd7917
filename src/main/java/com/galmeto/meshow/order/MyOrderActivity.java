/*
 * Hosts a MyOrderPopable as the activity's whole content, built from the key_type and key_state
 * extras (defaulting to 1 and 2), and forwards activity results to it. The activity finishes when
 * the popable reports a UI update or when an HTTP message of type -65516 arrives through its
 * HttpMessageDump registration. onDestroy removes that registration along with the popable's
 * pages.
 */
package com.galmeto.meshow.order;

import android.content.Intent;
import android.os.Bundle;

import com.galmeto.bangim.app.common.view.OnUICallback;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

public class MyOrderActivity extends BaseActivity implements OnUICallback, IHttpCallback<Parser> {
    private String dumpTag;
    private MyOrderPopable popable;
    private int type = 1;
    private int state = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (null != popable) {
            popable.dispatchActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (null != getIntent()) {
            type = getIntent().getIntExtra("key_type", 1);
            state = getIntent().getIntExtra("key_state", 2);
        }

        // Registers at most once per instance, under the alias NewsFragment, and keeps the
        // returned tag for unregistering.
        if (null == dumpTag) {
            dumpTag = HttpMessageDump.getInstance().addCallbackWithAlias(this, "NewsFragment");
        }
        // The last flag is false only for type 3.
        popable = new MyOrderPopable(this, type, state, type != 3);
        popable.setUICallback(this);
        setContentView(popable.getView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (null != popable) {
            popable.clearPages();
            popable = null;
        }

        if (null != dumpTag) {
            // Unregistering stops the dump from calling onResult on a destroyed activity.
            HttpMessageDump.getInstance().unregister(dumpTag);
            dumpTag = null;
        }
    }

    @Override
    public void onUiUpdate() {
        finish();
    }

    @Override
    public void onResult(Parser object) throws Exception {
        if (object.getMsgType() == -65516) {
            finish();
        }
    }

}
