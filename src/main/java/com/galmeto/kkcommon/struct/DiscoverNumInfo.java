/*
 * Serializable holder for a single newsRemindCnt count, zero by default.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class DiscoverNumInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int newsRemindCnt;
}
