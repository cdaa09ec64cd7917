/*
 * One named function with a limit flag and a string value.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class AppLimitInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String functionName;
    public boolean limit;
    public String value;
}
