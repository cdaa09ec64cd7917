/*
 * Listens for broadcasts and, when the connectivity action arrives, reads the current network type
 * through Util and hands it to HttpMessageDump for immediate sending.
 */
package com.galmeto.kkcommon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

public class PhoneReceiver extends BroadcastReceiver {
    public static final String TAG = PhoneReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.logHttpReturn(TAG, "receive action = " + intent.getAction());
        // Any other action is only logged, so the state is reported only on connectivity changes.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            int netState = Util.getNetworkType2(context);
            Log.logHttpReturn(TAG, "netState change : " +netState );
            reportNetState(netState);
        }
    }

    // 通知网络状态变化
    private void reportNetState(int netState) {
        // The network type travels as the message's second argument alongside a fixed code.
        HttpMessageDump.getInstance().sendNow(-65419, netState);
    }
}
