package tech.renlefen.mgp.SudMGPWrapper.utils;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * Device facts for the game.
 */
public class SudSystemUtils {

    /** The device language as a language tag the game understands, e.g. "zh-CN" or "en-US". */
    public static String getLanguageCode(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return country.isEmpty() ? language : language + "-" + country;
    }
}
