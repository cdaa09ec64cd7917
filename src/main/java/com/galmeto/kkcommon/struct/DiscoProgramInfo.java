/*
 * Serializable dance-invite state: an int danceStatus code and two nested UserInfo records, one
 * for each side of the invitation, both null until set.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class DiscoProgramInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 2: accepted; anything else: waiting. */
    public int danceStatus;
    /** 邀请人 */
    public UserInfo userInfo;
    /** 被邀请人 */
    public UserInfo inviteeInfo;

    /**
     * UserInfo pins its own serialVersionUID, so its stream id does not depend on the outer class.
     */
    public static class UserInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        public int gender;
        public String avatar;
        public String nickname;
    }
}
