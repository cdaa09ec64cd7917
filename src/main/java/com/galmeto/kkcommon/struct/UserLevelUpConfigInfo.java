/*
 * Serializable key and value config entry for level-up display, with a version and text and URL
 * fields for the box's waiting and open states.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class UserLevelUpConfigInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String value;
    public String boxWait;
    public String boxOpenV2;
    public String key;
    public String describe;
    public long version;
    public String boxWaitUrl;
    public String boxOpenUrl;
}
