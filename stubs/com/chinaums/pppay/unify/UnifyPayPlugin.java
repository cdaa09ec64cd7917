// Stand-in for the UnionPay unified payment plugin (com.chinaums.pppay.unify), written from the project's calls.
// The plugin's payment channel is not part of this build: a WeChat response handed to it is kept
// as the last response, and no payment is ever reported as made.
package com.chinaums.pppay.unify;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class UnifyPayPlugin {
    private static UnifyPayPlugin instance;

    private volatile BaseResp lastResponse;
    private final UnifyPayListener wxListener = (context, resp) -> lastResponse = resp;

    private UnifyPayPlugin() {
    }

    public static synchronized UnifyPayPlugin getInstance(Context context) {
        if (instance == null) {
            instance = new UnifyPayPlugin();
        }
        return instance;
    }

    /** Listener to hand WeChat mini-program payment responses to. */
    public UnifyPayListener getWXListener() {
        return wxListener;
    }
}
