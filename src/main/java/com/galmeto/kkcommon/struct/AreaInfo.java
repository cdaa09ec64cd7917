/*
 * An area's code and name. The two-argument constructor takes the code first, then the name.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class AreaInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String areaName;
    public String areaCode;

    public AreaInfo() {
    }

    public AreaInfo(String areaCode, String areaName) {
        this.areaCode = areaCode;
        this.areaName = areaName;
    }
}
