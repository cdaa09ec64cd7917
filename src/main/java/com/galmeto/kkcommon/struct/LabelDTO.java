/*
 * Serializable label with a name, category and label ids, and an isSelect flag defaulting to
 * false.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class LabelDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String labelName;
    public int categoryId;
    public long labelId;
    public boolean isSelect;
}
