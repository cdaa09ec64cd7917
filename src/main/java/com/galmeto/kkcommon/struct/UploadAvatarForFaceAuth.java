/*
 * Serializable carrier of one private userType that can be read only through its getter, with no
 * setter or constructor to assign it.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class UploadAvatarForFaceAuth implements Serializable {

    private static final long serialVersionUID = 1L;

    private int userType;

    public int getUserType() {
        return userType;
    }
}
