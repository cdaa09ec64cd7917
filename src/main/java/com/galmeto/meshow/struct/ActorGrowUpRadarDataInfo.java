/*
 * Pairs the actor's radar scores with the platform's, plus a double defeatRatio.
 */
package com.galmeto.meshow.struct;

public class ActorGrowUpRadarDataInfo {
    public double defeatRatio;

    public ActorGrowUpRadarInfo actorScore;

    public ActorGrowUpRadarInfo platformScore;
}
