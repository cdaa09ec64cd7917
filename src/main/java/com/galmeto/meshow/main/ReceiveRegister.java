package com.galmeto.meshow.main;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.galmeto.kkcommon.receiver.NetWorkStateReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers the runtime broadcast receivers of a screen (network state changes, which cannot be
 * declared in the manifest on newer systems) and removes them again.
 */
public class ReceiveRegister {

    private static final Map<Context, NetWorkStateReceiver> receivers = new HashMap<>();

    public static synchronized void register(Context context) {
        if (context == null || receivers.containsKey(context)) {
            return;
        }
        NetWorkStateReceiver receiver = new NetWorkStateReceiver();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);
        receivers.put(context, receiver);
    }

    public static synchronized void unregister(Context context) {
        NetWorkStateReceiver receiver = receivers.remove(context);
        if (receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // already unregistered by the system
        }
    }
}
