/*
 * Holds a list of family rooms, each with live type, actor, theme, poster, levels, source and
 * family id.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkcommon.struct.BaseBean;

import java.util.ArrayList;
import java.util.List;

//家族房间
public class FamilyListBean extends BaseBean {
    /**
     * Starts as an empty list, so readers get a list rather than null until it is replaced.
     */
    public List<FamilyRoomDTOResult> result = new ArrayList<>();

    public static class FamilyRoomDTOResult extends BaseBean {

        public Integer liveType;

        public Integer actorId;

        public String nickname;

        public String roomTheme;

        public String poster;

        public Integer actorLevel;

        public Integer richLevel;

        public int roomSource;

        public long luckId;// 家族id
    }
}
