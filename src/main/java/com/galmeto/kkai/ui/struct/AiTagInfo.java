package com.galmeto.kkai.ui.struct;

/**
 * One selectable parameter (tag) of a catalog, or one model of the model list. Two tags are equal
 * when their ids are equal, so a copy carrying only the id matches the server entry.
 */
public class AiTagInfo {
    public int id;
    public String description;
    public String background;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AiTagInfo)) return false;
        return id == ((AiTagInfo) o).id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
