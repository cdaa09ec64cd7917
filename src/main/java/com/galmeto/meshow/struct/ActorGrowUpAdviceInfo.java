/*
 * Public-field holder for one advice entry: type code, admin name, text.
 */
package com.galmeto.meshow.struct;

public class ActorGrowUpAdviceInfo {
    public int adviceType;

    public String adminName;

    public String advice;
}
