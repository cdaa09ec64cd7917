/*
 * The train pet's level, id, type and experience, read through getters only. levelExp is a float
 * while nextLevelExp is an int.
 */
package com.galmeto.meshow.room.struct;

public class TrainPetInfoBean {
    private int level;

    private long petId;

    private int nextLevelExp;

    private float levelExp;

    private int petType;

    public int getLevel() {
        return level;
    }

    public long getPetId() {
        return petId;
    }

    public int getNextLevelExp() {
        return nextLevelExp;
    }

    public float getLevelExp() {
        return levelExp;
    }

    public int getPetType() {
        return petType;
    }
}
