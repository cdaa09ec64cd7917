/*
 * Static helpers that turn nameplate data into display values: a colour string taken from a
 * nameplate url, and a drawable id for a nameplate level.
 */
package com.galmeto.meshow.fansgroup;

import android.text.TextUtils;

import com.galmeto.kkcommon.util.ResourceUtil;

public class FansGroupUtil {

    public static String getNameplateColor(String nameplateurl){  //铭牌
        if(TextUtils.isEmpty(nameplateurl)) {
            return "#e8e8e8"; //不为空返回nameplate,否则默认色
        }
        // Takes the second-to-last underscore-separated part as the hex colour. For example,
        // "a_b_ff8800_c" gives "#ff8800". Strings with fewer than three parts fall back to the
        // default.
        String[] s = nameplateurl.split("_");
        if(s != null && s.length > 2) {
            return "#" + s[s.length - 2];
        }
        return "#e8e8e8"; //默认色
    }

    /**
     * Levels 0 to 4 map to named drawables, and any other value, including a negative one, gets
     * the default drawable. Ids are looked up by name at runtime.
     */
    public static int getNameplateIcon(int nameplateLevel) {
        int resId = 0;
        switch (nameplateLevel){
            case 0:
                resId = ResourceUtil.getDrawableIdByName("kk_nameplate_none_icon");
                break;
            case 1:
                resId = ResourceUtil.getDrawableIdByName("kk_nameplate_silver_icon");
                break;
            case 2:
                resId = ResourceUtil.getDrawableIdByName("kk_nameplate_gold_icon");
                break;
            case 3:
                resId = ResourceUtil.getDrawableIdByName("kk_nameplate_platinum_icon");
                break;
            case 4:
                resId = ResourceUtil.getDrawableIdByName("kk_nameplate_diamond_icon");
                break;
            default:
                resId =  ResourceUtil.getDrawableIdByName("kk_nameplate_king_icon");
                break;
        }
        return resId;
    }
}
