/*
 * Keeps string settings in the shared key-value store, each saved as the value followed by a comma
 * and the save time in milliseconds. The single instance comes from the nested holder class, and
 * its constructor copies the rich_lv_names string array into rich_lv_name_ entries the first time
 * it runs. Readers split the stored text at its last comma: getValidValue enforces an age limit
 * and deletes stale entries, while getString and its numeric wrappers ignore the time.
 */
package com.galmeto.kkcommon.db;

import android.text.TextUtils;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.R;

public class ConfigMapDatabase {
    static ConfigMapDatabase instance;
    public ConfigMapDatabase() {
        initRichLvNames();
    }

    /**
     * Splitting at the last comma keeps commas inside the value: "a,b,42" gives ["a,b", "42"].
     * Text with no comma comes back as a one-element array, and a missing key gives null.
     */
    private String[] getSplitValue(String key) {
        String value = KKSpUtil.getSp().getString(key, null);
        if (value == null) return null;
        int idx = value.lastIndexOf(',');
        if (idx >= 0) return new String[]{value.substring(0, idx), value.substring(idx + 1)};
        return new String[]{value};
    }

    private void initRichLvNames() {
        String[] defaultNames = KKCommonApplication.getInstance().getResources().getStringArray(R.array.rich_lv_names);

        // The stored flag limits the seeding to a single run, so later changes to rich_lv_name_
        // entries are not overwritten by the resource defaults.
        if (!KKSpUtil.getSp().getBoolean("rich_lv_name_inted", false)) {
            for (int i = 0; i < defaultNames.length; i++) {
                putWithTimestamp("rich_lv_name_" + i, defaultNames[i]);
            }
            KKSpUtil.getSp().putBoolean("rich_lv_name_inted", true);
        }
    }

    public static ConfigMapDatabase getInstance() {
        // Reading Builder.instance loads the holder class on first use, so the constructor and its
        // seeding run at that point.
        if (instance == null) {
            instance = Builder.instance;
        }
        return instance;
    }

    static class Builder {
        static ConfigMapDatabase instance = new ConfigMapDatabase();
    }

    public static void warmUp() {
    }

    // Values are stored as "value,timestamp"
    private void putWithTimestamp(String key, String value) {
        KKSpUtil.getSp().putString(key, value + "," + System.currentTimeMillis());
    }

    public synchronized String getValidValue(String key, long duration) {
        String[] parts = getSplitValue(key);
        if (parts == null) return null;
        // Example: a value saved at time 1000 with duration 500 is returned while the clock reads
        // below 1500. From 1500 on, the entry is deleted and null is returned.
        if (System.currentTimeMillis() < Long.parseLong(parts[1]) + duration) {
            return parts[0];
        } else {
            remove(key);
            return null;
        }
    }

    public void putValue(String key, String value) {
        putWithTimestamp(key, value);
    }

    /**
     * A missing, empty or non-numeric value gives defaultValue. getInteger below returns null in
     * those cases, and getIntOrDefault returns its int default.
     */
    public Long getLong(String key, Long defaultValue) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) return defaultValue;
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public void remove(String key) {
        KKSpUtil.getSp().remove(key);
    }

    public synchronized String getString(String key) {
        String[] parts = getSplitValue(key);
        if (parts != null) {
            return parts[0];
        }
        return null;
    }

    public Integer getInteger(String key) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) return null;
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return null;
        }
    }

    public Integer getIntOrDefault(String key, int defaultValue) {
        String value = getString(key);
        if (TextUtils.isEmpty(value)) return defaultValue;
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

}
