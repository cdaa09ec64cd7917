/*
 * Serializable pairing of the sending MultiPKUserInfo with a countDown value.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class MultiPKInvitationMicInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public MultiPKUserInfo sendUser;
    public int countDown;
}
