/*
 * Serializable holder of the user's received packages, kept as a single string.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class UserReceivePackages implements Serializable {

    private static final long serialVersionUID = 1L;

    public String packageList;
}
