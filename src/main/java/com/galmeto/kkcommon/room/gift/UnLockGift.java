/*
 * Holds an unlockable gift's id, name and rank, where rank stays -1 until setRank is called.
 * Sorting, equality and hashing all rely on the id alone, so two instances with the same id sort
 * together and act as one key in hash collections.
 */
package com.galmeto.kkcommon.room.gift;

import androidx.annotation.NonNull;

public class UnLockGift implements Comparable<UnLockGift> {
    private int id;
    private String name;
    private int rank = -1;

    public void setRank(int rank) {
        this.rank = rank;
    }

    @Override
    public int compareTo(@NonNull UnLockGift o) {
        // Sorts by ascending id. Equal ids give 0.
        return Integer.compare(this.id, o.getId());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        // Classes are matched by simple name, so another type, including a subclass with its own
        // name, is unequal even when the id matches.
        if (!obj.getClass().getSimpleName().equals(this.getClass().getSimpleName()))
            return false;

        return ((UnLockGift) obj).getId() == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRank() {
        return rank;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }
}
