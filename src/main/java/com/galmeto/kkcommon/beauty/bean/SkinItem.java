package com.galmeto.kkcommon.beauty.bean;

import android.text.TextUtils;

/**
 * One adjustable skin setting, built from a field of BeautySkinStruct: key is the field name and
 * value its level (negative means off). Two items are the same setting when their keys match.
 */
public class SkinItem {
    public String key;
    public int value;
    public int id;
    public int type;
    public String title;
    public String name;
    public int iconRes;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SkinItem)) {
            return false;
        }
        return TextUtils.equals(key, ((SkinItem) o).key);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }
}
