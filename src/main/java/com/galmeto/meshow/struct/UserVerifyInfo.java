/*
 * Serializable set of public fields describing a user's identity check: certificate name and
 * numbers, several status values and a failure reason.
 */
package com.galmeto.meshow.struct;

import java.io.Serializable;

public class UserVerifyInfo implements Serializable {
    public String certName;

    public String showCertNo;

    public int idPicStatus;

    public int verifyStatus;

    public String certNo;

    public int electronicContractStatus;

    public boolean electronicContractUrl;

    public String verifyFailReason;
}
