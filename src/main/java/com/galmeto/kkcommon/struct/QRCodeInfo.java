/*
 * Serializable QR code entry with a show flag, a URL and a type code.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class QRCodeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean show;
    public String qrcodeUrl;
    public int type;
}
