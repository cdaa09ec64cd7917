/*
 * Holds a status code and a certificate end time in private fields that only getters expose.
 */
package com.galmeto.meshow.struct;

public class SignCertificateBean {
    private int status;

    private long certEndTime;

    public int getStatus() {
        return status;
    }

    public long getCertEndTime() {
        return certEndTime;
    }
}
