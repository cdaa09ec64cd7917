package com.galmeto.meshow.struct;

public class AreaActors {
    private int areaId;

    private String area;

    private int add;

    private int total;

    private String areaName;

    private int actorCount;

    private int newActorCount;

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

    public String getAreaName() {
        return areaName;
    }

    public int getActorCount() {
        return actorCount;
    }

    public int getNewActorCount() {
        return newActorCount;
    }
}
