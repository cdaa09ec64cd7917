/*
 * Serializable type with no fields, so its instances carry no data beyond their class.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class UserFocusStatus implements Serializable {

    private static final long serialVersionUID = 1L;
}
