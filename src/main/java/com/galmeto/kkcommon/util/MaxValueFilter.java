/*
 * An InputFilter that rejects an edit when the resulting text, parsed as an int, would exceed
 * maxValue, and runs an optional callback when that happens.
 */
package com.galmeto.kkcommon.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

public class MaxValueFilter implements InputFilter {
    private int maxValue;
    private Runnable exceedCallback;

    public MaxValueFilter(int maxValue, Runnable exceedCallback) {
        this.maxValue = maxValue;
        this.exceedCallback = exceedCallback;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (!TextUtils.isEmpty(source)) {
            StringBuilder dummy = new StringBuilder(dest.toString());
            dummy.replace(dstart, dend, source.subSequence(start, end).toString());
            String result = dummy.toString();
            try {
                if (Integer.valueOf(result) > maxValue) {
                    if (exceedCallback != null) {
                        exceedCallback.run();
                    }
                    source = "";
                }
            } catch (Exception e) {
                source = "";
                e.printStackTrace();
            }
        }
        return source;
    }
}
