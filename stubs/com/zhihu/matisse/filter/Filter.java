// Stand-in for Matisse (com.zhihu.matisse), written from the project's calls.
package com.zhihu.matisse.filter;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

/** Rejects picked items that do not meet a condition. */
public abstract class Filter {
    /** Types this filter applies to. */
    protected abstract Set<MimeType> constraintTypes();

    /** Null when the item passes, else why it is rejected. */
    public abstract IncapableCause filter(Context context, Item item);

    /** Whether the item's type is one this filter applies to. */
    protected boolean needFiltering(Context context, Item item) {
        for (MimeType type : constraintTypes()) {
            if (type.toString().equalsIgnoreCase(item.mimeType)) {
                return true;
            }
        }
        return false;
    }
}
