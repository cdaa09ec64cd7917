/*
 * Serializable pair of a key string and its long version number.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class DateKeyVersionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String key;
    public long version;
}
