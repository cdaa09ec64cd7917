package com.galmeto.kkai.ui.struct;

import java.util.ArrayList;

/**
 * A catalog of parameters with its selection limits; paramList holds the catalog's tags or, in a
 * user's selection, the chosen ones. Two catalogs are equal when their catalogIds are equal.
 */
public class AiCatalogInfo {
    public static final int TYPE_NORMAL = 0;

    public int catalogId;
    public String catalogName;
    public int catalogType;
    public int minSelect;
    public int maxSelect;
    public ArrayList<AiTagInfo> paramList;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AiCatalogInfo)) return false;
        return catalogId == ((AiCatalogInfo) o).catalogId;
    }

    @Override
    public int hashCode() {
        return catalogId;
    }
}
