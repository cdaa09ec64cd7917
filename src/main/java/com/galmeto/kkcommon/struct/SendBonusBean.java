/*
 * Serializable result pairing surplusMoney with an int speakLoudShareResult code.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class SendBonusBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public long surplusMoney;
    public int speakLoudShareResult;
}
