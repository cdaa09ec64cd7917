// Stand-in for the UnionPay unified payment plugin (com.chinaums.pppay.unify), written from the project's calls.
package com.chinaums.pppay.unify;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/** Receives the WeChat response of a payment made through the plugin. */
public interface UnifyPayListener {
    void onResponse(Context context, BaseResp resp);
}
