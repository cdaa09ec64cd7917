/*
 * Describes one CDN choice by name and type code, with isDefault false unless set.
 */
package com.galmeto.meshow.push.struct;

public class CdnTypeItem {
    public boolean isDefault = false;
    public String name;
    public int type;
}
