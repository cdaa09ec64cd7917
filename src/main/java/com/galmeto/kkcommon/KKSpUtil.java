/*
 * Holds the app's key-value store "kksp", opened lazily on first use through KKCommonApplication.
 * On opening, it moves any entries from the old "setting" SharedPreferences into it.
 */
package com.galmeto.kkcommon;

import android.content.Context;
import android.content.SharedPreferences;

import com.galmeto.android.KKSp;
import com.galmeto.kkbasiclib.callbacks.TCallback0;

public class KKSpUtil {
    static KKSp sp;
    public static KKSp getSp(){
        if(sp == null) init(KKCommonApplication.getInstance());
        return sp;
    }

    /**
     * A stored null counts as missing: the supplier runs once, and its result is saved and
     * returned, so later calls read the stored value.
     */
    public static String getOrPutString(String key, TCallback0<String> defaultValue){
        String value = getSp().getString(key, null);
        if(value != null) return value;
        value = defaultValue.invoke();
        getSp().putString(key, value);
        return value;
    }

    public static void init(Context ctx) {
        KKSp.init(ctx);
        KKSp.setDebug(false);
        sp = KKSp.open("kksp");
        //migrate old sp
        SharedPreferences preferences = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // The old file is cleared after import, so a later init finds it empty and imports nothing
        // again.
        if(preferences.getAll().size() > 0) {
            sp.importFrom(preferences);
            preferences.edit().clear().apply();
        }
    }
}
