package com.galmeto.meshow.order;

import android.content.Intent;

import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;

/**
 * Returns the activity's current address with result -1 (RESULT_OK) and finishes, whatever the
 * response reports.
 */
class OrderAddressActivity$4 implements IHttpCallback<RcParser> {
    OrderAddressActivity activity;

    @Override
    public void onResult(final RcParser result) throws Exception {
        final Intent intent = new Intent();
        intent.putExtra("address", activity.addressInfo);
        activity.setResult(-1, intent);
        activity.finish();
    }
}
