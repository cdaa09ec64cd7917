/*
 * Serializable set of three strings: a save path, an unzip path and a zip name.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class NftZipInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String savePath;
    public String unzipPath;
    public String zipName;
}
