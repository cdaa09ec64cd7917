/*
 * Serializable holder of a divisor string, a decimalPlaces count and a roundingFlag string; no
 * arithmetic happens here.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class DivisorBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String divisor;
    public int decimalPlaces;
    public String roundingFlag;
}
