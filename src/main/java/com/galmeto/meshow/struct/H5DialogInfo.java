/*
 * Describes an H5 dialog by type, height, URL and timestamp. Equality and hashing use all four
 * fields.
 */
package com.galmeto.meshow.struct;

public class H5DialogInfo {
    public int type;
    public int height;
    public String url;
    public long timestamp;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        H5DialogInfo that = (H5DialogInfo) o;

        if (type != that.type)
            return false;
        if (height != that.height)
            return false;
        if (timestamp != that.timestamp)
            return false;
        // url may be null, and two null urls count as equal.
        return url != null ? url.equals(that.url) : that.url == null;

    }

    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + height;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        // Folds the 64-bit timestamp into 32 bits by XOR of its high and low halves, as
        // Long.hashCode does.
        result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }
}
