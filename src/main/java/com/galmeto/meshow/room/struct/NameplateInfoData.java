package com.galmeto.meshow.room.struct;

public class NameplateInfoData {

    /** The nameplate the user wears. */
    public NameplateInfo data;
}
