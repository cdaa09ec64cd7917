/*
 * Holds, as plain public strings, a prefix and a suffix for each kind of gift resource, in a form
 * Java serialization can store and read back.
 */
package com.galmeto.kkcommon.room.gift;

import java.io.Serializable;

/**
 * URL prefixes and suffixes of the gift resources ("giftListResourceURL" of the full gift list),
 * cached in the gift directory.
 */
public class AllGiftListResourceURL implements Serializable {

    /**
     * A fixed UID keeps stored copies readable after compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Fields come in prefix and suffix pairs; their spellings mix underscores and camel case, and
     * renaming one drops its value from copies already stored.
     */
    public String androidIcon_preURL;
    public String androidIcon_sufURL;
    public String androidSmallIcon_preURL;
    public String androidSmallIcon_sufURL;
    public String androidTransparentIcon_preURL;
    public String androidTransparentIcon_sufURL;
    public String androidGif_preURL;
    public String androidGif_sufURL;
    public String androidZip_preURL;
    public String androidZip_sufURL;
    public String androidZip2PreURL;
    public String androidZip2SufURL;
    public String android_apng_preURL;
    public String android_apng_sufURL;
    public String webSvg_preURL;
    public String webSvg_sufURL;
    public String androidMp4PreURL;
    public String androidMp4SufURL;
    public String androidSvga2PreURL;
    public String androidSvga2SufURL;
    public String androidSvga2Mp3PreURL;
    public String androidSvga2Mp3SufURL;
}
