package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class TaskDetail implements Serializable {

    private static final long serialVersionUID = 1L;


    /**
     * Holds nothing that needs closing; kept so owners can drop it the same way as their other
     * helpers.
     */
    public void release() {
    }
}
