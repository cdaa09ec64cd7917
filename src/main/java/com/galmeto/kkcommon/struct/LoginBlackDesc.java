/*
 * Serializable holder of four lock and note text strings, with no behaviour.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class LoginBlackDesc implements Serializable {

    private static final long serialVersionUID = 1L;

    public String lockDesc;
    public String lockTip;
    public String violationNote;
    public String note;
}
