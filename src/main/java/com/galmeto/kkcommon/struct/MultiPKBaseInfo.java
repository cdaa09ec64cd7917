package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class MultiPKBaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int countDown;
    public int pkDurationSecond;
    public String linkId;
    public int pkSoundEngine;
    public int templateId;
    public long timeLeft;
    public int templateType;
    public long timeTotal;
}
