/*
 * Reads the current network state on each broadcast, logs it, and dispatches it through the shared
 * message hub as a single-element Integer array.
 */
package com.galmeto.kkcommon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;

public class NetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int state = Util.getNetworkState(context);
        Log.d("NetWorkStateReceiver", "state => "+state);
        HttpMessageDump.getInstance().dispatch(-65467, new Integer[]{state});
    }
}
