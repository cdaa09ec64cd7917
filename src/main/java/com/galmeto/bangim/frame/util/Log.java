/*
 * Wraps android.util.Log with one method per level; each drops null messages and writes only while
 * IMConfig.notifyEnabled is set. The flag is read on every call, so changing it takes effect at
 * once.
 */
package com.galmeto.bangim.frame.util;

import com.galmeto.kkim.IMConfig;

public class Log {
    public static void debug(String tag,String msg){
        // A null message returns before the flag is read, so it is never written at any level.
        if (msg==null){
            return;
        }
        if(IMConfig.notifyEnabled){
            android.util.Log.d(tag,msg);
        }
    }
    public static void info(String tag,String msg){
        if (msg==null){
            return;
        }
        if(IMConfig.notifyEnabled){
            android.util.Log.i(tag,msg);
        }
    }
    public static void error(String tag,String msg){
        if (msg==null){
            return;
        }
        if(IMConfig.notifyEnabled){
            android.util.Log.e(tag,msg);
        }
    }
    public static void verbose(String tag,String msg){
        if (msg==null){
            return;
        }
        if(IMConfig.notifyEnabled){
            android.util.Log.v(tag,msg);
        }
    }
    public static void warn(String tag,String msg){
        if (msg==null){
            return;
        }
        if(IMConfig.notifyEnabled){
            android.util.Log.w(tag,msg);
        }
    }
}
