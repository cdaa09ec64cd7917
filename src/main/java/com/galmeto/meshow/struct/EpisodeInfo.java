/*
 * Holds one episode's title, name, cover, order and duration. It sorts by sortOrder from lowest to
 * highest and is equal by episodeId alone.
 */
package com.galmeto.meshow.struct;

import androidx.annotation.NonNull;

public class EpisodeInfo implements Comparable<EpisodeInfo> {
    public int episodeId;
    public String episodeTitle;
    public String episodeName;
    public String coverUrl;
    public int sortOrder;
    public long duration;

    @Override
    public int compareTo(@NonNull EpisodeInfo o) {
        if (o != null) {
            // Subtracts the orders, so 2 against 5 gives -3 and this episode sorts first. A null
            // argument returns 0.
            return sortOrder - o.sortOrder;
        } else {
            return 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EpisodeInfo that = (EpisodeInfo) o;
        // Equality ignores sortOrder, which is the only field that ordering uses.
        return episodeId == that.episodeId;
    }

    @Override
    public int hashCode() {
        return episodeId;
    }
}
