/*
 * Pairs one list payload with the view type that FamilyMgrAdapter returns for its row.
 */
package com.galmeto.meshow.news.familymgr;

public class FamilyMgrListT<T> {
    public T data;
    public int type;

    public FamilyMgrListT(T data, int type) {
        this.data = data;
        this.type = type;
    }

    public static class FamilyMgrList {

    }


}
