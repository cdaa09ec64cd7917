/*
 * Public fields describing the newest app version and the result of a version check.
 */
package com.galmeto.meshow.struct;

public class VersionInfo {
    public int latestVersionCode;

    public String latestVersionName;

    public String latestVersionDesc;

    public String latestVersionURL;

    public int checkResult;
}
