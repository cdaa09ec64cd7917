/*
 * Pairs a product id with display text.
 */
package com.galmeto.meshow.room.struct;

import android.text.TextUtils;

import androidx.annotation.NonNull;

public class ProductModuleItem {
    public int productId;
    public String text;

    public ProductModuleItem(int productId, String text) {
        this.productId = productId;
        this.text = text;
    }

    /**
     * Returns "" when text is null or empty, so string conversion never yields "null".
     */
    @NonNull
    @Override
    public String toString() {
        return TextUtils.isEmpty(text) ? "" : text;
    }
}
