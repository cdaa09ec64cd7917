/*
 * Describes one poster with its resource id, three path variants, a state and a reason. Equality
 * compares resId alone. Ordering puts posters in CURRENT_POSTER state before all others and treats
 * every other state as equal.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
public class Poster implements Comparable<Poster>, Cloneable {

    public static final int POSTER_UNCHECK = 1;
    public static final int POSTER_CHECKED = 2;
    public static final int POSTER_CHECK_FAILED = 3;
    public static final int CURRENT_POSTER = 4;

    public long resId;
    public String posterPath;
    public String posterPath_128;
    public String posterPath_256;
    public String reason;
    public int state;

    @Override
    public boolean equals(Object o) {
        Poster other = (Poster) o;
        return resId == other.resId;
    }

    @Override
    public Poster clone() throws CloneNotSupportedException {
        // Shallow copy; the String fields are immutable, so sharing them between the copies is
        // harmless.
        return (Poster) super.clone();
    }

    @Override
    public int compareTo(@NonNull Poster o) {
        // Cases: current vs current gives 0, other vs current gives 1, current vs other gives -1,
        // and other vs other gives 0.
        if (o.state == CURRENT_POSTER) {
            if (o.state == this.state) {
                return 0;
            } else {
                return 1;
            }
        } else {
            return this.state == CURRENT_POSTER ? -1 : 0;
        }
    }
}
