/*
 * Serializable wrapper whose nested Data holds code, appId and appKey strings; Data has no
 * serialVersionUID of its own.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class SudCode implements Serializable {

    private static final long serialVersionUID = 1L;

    public Data data;

    public static class Data implements Serializable {

        public String code;
        public String appId;
        public String appKey;
    }
}
