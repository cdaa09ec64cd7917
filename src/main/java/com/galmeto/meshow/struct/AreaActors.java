/*
 * Per-area actor counts kept in private fields, each with a setter.
 */
package com.galmeto.meshow.struct;

public class AreaActors {
    private int areaId;

    private String area;

    private int add;

    private int total;

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAdd(int add) {
        this.add = add;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Getters use other names than the fields: getAreaName returns area, getActorCount returns
     * total and getNewActorCount returns add.
     */
    public String getAreaName() {
        return area;
    }

    public int getActorCount() {
        return total;
    }

    public int getNewActorCount() {
        return add;
    }
}
