package com.galmeto.kkcommon.payment;

import java.io.Serializable;

/**
 * A package the user owns, as listed by the server. packageId matches PackageGift.count;
 * isRecive is 0 while the package is not yet received and 1 once it is.
 */
public class UserPackageInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int packageId;
    public int isRecive;
}
