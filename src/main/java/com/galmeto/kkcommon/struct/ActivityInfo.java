/*
 * Holds one activity's page and share addresses, its title, the room it belongs to and its type.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class ActivityInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int activityId;
    public String activityURL;
    public String topMobileURL;
    public String shareContent;
    public String shareImage;
    public String shareUrl;
    public String activityTITLE;
    public String shareThumbUrl;
    public long roomId;
    public int activityType;

    /**
     * Payment-config activities carry their isFirstCharge flag in activityType; 1 marks the
     * first-charge activity.
     */
    public boolean isFirstCharge() {
        // Only activityType 1 counts. The 0 of an unset field, and every other value, give false.
        return activityType == 1;
    }
}
