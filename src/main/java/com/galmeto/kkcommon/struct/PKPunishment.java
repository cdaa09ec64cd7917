/*
 * Serializable punishment entry with a name and an int id.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class PKPunishment implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public int id;
}
