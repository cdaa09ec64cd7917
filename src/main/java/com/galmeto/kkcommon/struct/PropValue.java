/*
 * Serializable prop entry with two long ids, a type code, and extendFieldMap and propConfig kept
 * as raw strings.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class PropValue implements Serializable {

    private static final long serialVersionUID = 1L;

    public String propName;
    public long id;
    public int propType;
    public String extendFieldMap;
    public String propConfig;
    public long propId;
}
