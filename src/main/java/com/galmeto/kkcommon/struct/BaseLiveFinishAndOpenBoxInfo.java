package com.galmeto.kkcommon.struct;

import java.io.Serializable;

/**
 * Shared part of the live-finish info and the box-opening info: what kind of result it is and
 * the result code.
 */
public class BaseLiveFinishAndOpenBoxInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int type;
    private int result;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
