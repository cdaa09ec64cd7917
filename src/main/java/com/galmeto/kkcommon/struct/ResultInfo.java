/*
 * Serializable wrapper for a single boolean result, false by default.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class ResultInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean result;
}
