/*
 * Serializable pair of an int payment mode and its display name, both set by the one constructor,
 * which leaves the class without a no-arg constructor.
 */
package com.galmeto.meshow.struct;

import java.io.Serializable;

public class AppealModeConf implements Serializable {
    public String paymentName;

    public int paymentMode;

    public AppealModeConf(int paymentMode, String paymentName) {
        this.paymentMode = paymentMode;
        this.paymentName = paymentName;
    }
}
