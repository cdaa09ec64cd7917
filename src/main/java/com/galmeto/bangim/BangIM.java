/*
 * Static entry point for the IM module. init starts foreground tracking, stores the application
 * context, creates the message event singleton and initialises the IM SDK with the configured log
 * level. getAppContext returns null until init has run, so getAppStrings needs init first.
 * getAppStrings loads the string array resource once and caches it.
 */
package com.galmeto.bangim;

import android.app.Application;
import android.content.Context;

import com.galmeto.bangim.filter.ConversationMessageFilter;
import com.galmeto.bangim.frame.presentation.business.InitBusiness;
import com.galmeto.bangim.frame.presentation.event.MessageEvent;
import com.galmeto.bangim.frame.util.Foreground;
import com.galmeto.kkcommon.util.Log;

public class BangIM {

    private static Context appContext;
    static String[] appStrings;

    private BangIM() {}

    //logouts after app destroys
    public static void logoutOnAppDestroy() {
        // The filter release sits inside the logEnabled check, so it runs only when logging is on.
        if (IMConfig.logEnabled) {
            Log.d("kkim", "===im logout() by app destroy");
            ConversationMessageFilter.getInstance().release();
        }
    }

    public static String[] getAppStrings() {
        if (appStrings == null) {
            appStrings = getAppContext().getResources().getStringArray(R.array.app_strings);
        }
        return appStrings;
    }

    public static Context getAppContext(){
        return appContext;
    }

    public static void init(Application context) {
        Foreground.init(context);
        appContext = context.getApplicationContext();
        // 初始化消息事件注册
        MessageEvent.getInstance();
        InitBusiness.init2(appContext, IMConfig.logLevel);

    }

    public static void setAppId(int appId, int appBlockId){
        IMConfig.appId = appId;
    }

    public static int increment(int a) {
        return a + 1;
    }
}
