/*
 * A count paired with an image address.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class BountyNewUserValueInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int count;
    public String imageUrl;
}
