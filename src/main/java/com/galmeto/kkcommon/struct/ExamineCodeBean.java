/*
 * Serializable holder of one version string, reachable both as a public field and through
 * getVersion.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class ExamineCodeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String version;

    public String getVersion() {
        return version;
    }
}
