/*
 * Serializable set of public user ids, a rank and a total, with no behaviour; callers read and
 * write the fields directly.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class DateChoose implements Serializable {

    private static final long serialVersionUID = 1L;

    public long userId;
    public long targetUserId;
    public int rank;
    public long fromUserId;
    public long toUserId;
    public int total;
}
