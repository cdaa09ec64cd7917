/*
 * Pairs a View with a position and a selected flag. Instances sort by position from highest to
 * lowest and are equal when position and view both match.
 */
package com.galmeto.meshow.struct;

import android.view.View;

import java.util.Objects;

public class ActivityView implements Comparable<ActivityView> {
    public View view;

    public int position;

    public boolean selected;

    public ActivityView(int position) {
        this.position = position;
    }

    @Override
    public int compareTo(ActivityView o) {
        // Reversed order, so positions 1, 3, 2 sort as 3, 2, 1.
        if (this.position < o.position) {
            return 1;
        } else if (this.position > o.position) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ActivityView that = (ActivityView) o;
        if (position != that.position) return false;
        // selected is left out of both equals and hashCode, so toggling it does not change how an
        // instance is found in a set or map.
        return Objects.equals(view, that.view);
    }

    @Override
    public int hashCode() {
        int result = view != null ? view.hashCode() : 0;
        result = 31 * result + position;
        return result;
    }
}
