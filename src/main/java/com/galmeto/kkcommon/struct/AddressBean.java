/*
 * Wraps a single address id, read through getAddressId.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class AddressBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public int addressId;

    public int getAddressId() {
        return addressId;
    }
}
