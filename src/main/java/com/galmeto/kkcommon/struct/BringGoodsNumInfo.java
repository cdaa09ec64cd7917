/*
 * A product count and a sold count, both longs.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class BringGoodsNumInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public long productNum;
    public long sellNum;
}
