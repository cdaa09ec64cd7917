/*
 * Holds one level's numeric data as a Serializable object filled through setters. Only level has a
 * getter, and toString prints every field except levelBonus and levelScore.
 */
package com.galmeto.kkbasiclib.struct;

import java.io.Serializable;

/**
 * Serializable without an explicit serialVersionUID, so the JVM derives one from the class shape
 * and changing the fields stops older serialized instances from being read back.
 */
public class LevelNode implements Serializable {
    
    private int level;
    private int levelValue;
    private int minValue;
    private int maxValue;
    private int consum;
    private int earn;
    private int levelBonus;
    
    private int levelScore;
    
    public int getLevel() {
        return level;
    }
    
    
    public void setLevelBonus(int levelBonus) {
        this.levelBonus = levelBonus;
    }
    
    public void setLevelScore(int levelScore) {
        this.levelScore = levelScore;
    }
    
    @Override
    public String toString() {
        // For level 3 with every other field 0 this yields {levelNode : [ level 3][levelValue
        // 0][minValue 0][maxValue 0][consum 0][earn 0]}; the closing brace is a char appended to
        // the String.
        return "{" + "levelNode :"
                + " [ level " + level
                + "][levelValue "+ levelValue
                + "][minValue " + minValue
                + "][maxValue " + maxValue
                + "][consum " + consum
                + "][earn " + earn + "]"
                + '}';
    }
    
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }
    
    public void setEarn(int earn) {
        this.earn = earn;
    }
    
    public void setConsum(int consum) {
        this.consum = consum;
    }
    
    public void setLevel(int level) {
        this.level = level;
    }
    
    public void setLevelValue(int levelValue) {
        this.levelValue = levelValue;
    }
    
    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }
}
