/*
 * Serializable guide entry with two URL strings and a show flag that defaults to false.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class HomeGuideInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String smallProjectUrl;
    public String activityImgUrl;
    public boolean show;
}
