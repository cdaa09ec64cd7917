/*
 * Serializable recipe row with its own id and id/count pairs for a jewel, a material and a gift.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class MixGiftInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public int jewelId;
    public int jewelCount;
    public long materialId;
    public int materialCount;
    public long giftId;
    public int giftCount;
}
