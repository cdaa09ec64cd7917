/*
 * Serializable pairing of a from side and a to side, each with a picture and a sex code, plus seat
 * and giftId.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class GiftCpInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String fromPicture;
    public int fromSex;
    public String toPicture;
    public int toSex;
    public int seat;
    public int giftId;
}
