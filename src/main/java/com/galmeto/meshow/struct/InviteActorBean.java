/*
 * An int count and a list of invited users, each with a gender, portrait, nickname, recharge flag
 * and user id.
 */
package com.galmeto.meshow.struct;

import java.util.List;

public class InviteActorBean {
    public int count;

    public List<ListBean> list;

    public static class ListBean {
        public int sendGender;

        public String portrait;

        public String nickName;

        public int hasRecharge;

        public long userId;
    }
}
