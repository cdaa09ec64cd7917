/*
 * Serializable pair of a jump URL string and an existGame int code.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class SudExistGame implements Serializable {

    private static final long serialVersionUID = 1L;

    public String gameRoomJumpUrl;
    public int existGame;
}
