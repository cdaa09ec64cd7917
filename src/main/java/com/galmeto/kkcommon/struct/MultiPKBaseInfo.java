/*
 * Serializable base state of a multi-PK session: a link id, sound engine and template codes, and
 * total and remaining time.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class MultiPKBaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String linkId;
    public int pkSoundEngine;
    public long timeLeft;
    public int templateType;
    public long timeTotal;
}
