/*
 * Stores a set of ids as one comma-separated string, and that string alone drives equals and
 * hashCode. type, version, tags and a URL sit beside it. splitIds splits the string once and keeps
 * the array.
 */
package com.galmeto.meshow.struct;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class Flutter implements Serializable {
    private static final long serialVersionUID = -8121551370231136669L;
    /**
     * Defaults to empty so equals and hashCode do not meet null unless null is assigned.
     */
    public String ids = "";

    public int type;

    public long version;

    private String[] cachedSplit;

    public long updateTime;

    public List<String> tags;

    public String url;

    public boolean hasVersion() {
        return version > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Flutter flutter = (Flutter) o;
        return ids.equals(flutter.ids);
    }

    @Override
    public int hashCode() {
        return ids.hashCode();
    }

    public String[] splitIds() {
        // The cache fills on the first call with non-empty ids and is not refilled later, so a
        // later change to ids still returns the old array. Empty or null ids return null. For
        // example, "1,2" gives ["1","2"].
        if (cachedSplit == null && !TextUtils.isEmpty(this.ids)) {
            cachedSplit = this.ids.split(",");
        }
        return cachedSplit;
    }
}
