package com.galmeto.kkcommon.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;

/**Monitor Home key for Android
 */
public class  HomeListener {
    //Monitor class
    private static HomeListener instance;
    //Android application context
    private Context context;
    //Filter
    private IntentFilter receiverFilter;
    //Broadcast receiver
    private InnerRecevier receiver;
    //Call back
    private OnHomePressedListener homePressedListener;

    /**
     * Tracks whether the receiver is currently registered. register and unregister check it, so
     * repeated calls are harmless and unregisterReceiver is never called for a receiver that is
     * not registered (Android would throw IllegalArgumentException).
     */
    boolean isRegistered = false;

    /**Get a control class for a single instance*/
    public static HomeListener getInstance() {
        if (instance == null)
            instance = new HomeListener();
        return instance;
    }

    /**Initialize control class
     * @param context Android application context*/
    public void init(Context context) {
        this.context = context;
        //Filter set to the system broadcast Key on the pop-up event
        receiverFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    /**Register a listener*/
    public void register() {
        // init must run before this, since registering uses context and receiverFilter. Without
        // init, context is null and this throws NullPointerException.
        if(isRegistered)
            return;

        //Create a broadcast receiver
        if (receiver == null)
            receiver = new InnerRecevier();
        //register receiver
        context.registerReceiver(receiver, receiverFilter);
        // Set only after registerReceiver returns, so a failed registration leaves the flag false.
        isRegistered = true;
    }

    /**Unregister listener*/
    public void unregister() {
        //Unregister the broadcast receiver
        if (receiver != null && isRegistered) {
            // The flag is cleared after this call, so a throwing unregister leaves the state still
            // marked registered.
            context.unregisterReceiver(receiver);
            isRegistered = false;
        }
    }

    /**Home key processing listener*/
    public interface OnHomePressedListener {
        void onHomePressed();

        void onRecentAppsPressed();
    }

    /**Listening receiver*/
    class InnerRecevier extends BroadcastReceiver {
        //System Dialog Reason Key
        final String reasonKey = "reason";
        //A few reason values
        final String globalActionsKey = "globalactions";
        //Recent apps key
        final String recentAppsKey = "recentapps";
        //Click the Home Key
        final String homeKey = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //Dialog pops up
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                //Get reason
                String reason = intent.getStringExtra(reasonKey);
                // The reason extra may be absent. Any reason other than homekey or recentapps,
                // including globalactions, is ignored.
                if (reason != null) {
                    //Click the Home Key
                    if (reason.equals(homeKey)) {
                        // The dump message is sent before the listener check, so it goes out even
                        // when no callback is set.
                        HttpMessageDump.getInstance().sendNow(-65485);
                        if (homePressedListener != null)
                            homePressedListener.onHomePressed();
                    }
                    //Recent apps key
                    else if (reason.equals(recentAppsKey)) {
                        HttpMessageDump.getInstance().sendNow(-65484);
                        if (homePressedListener != null)
                            homePressedListener.onRecentAppsPressed();
                    }
                }
            }
        }
    }

}
