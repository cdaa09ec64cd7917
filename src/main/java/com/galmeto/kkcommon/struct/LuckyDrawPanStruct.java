/*
 * Serializable set of four parallel arrays; nothing here checks that their lengths match, and
 * giftId uses boxed Integer, so its elements may be null.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class LuckyDrawPanStruct implements Serializable {

    private static final long serialVersionUID = 1L;

    public String[] color;
    public Integer[] giftId;
    public String[] giftName;
    public String[] image;
}
