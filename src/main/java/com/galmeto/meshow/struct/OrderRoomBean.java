/*
 * Holds one page of room records under data. Page number, page size, page count and total count
 * arrive as strings, so any arithmetic on them needs parsing first. Each room record carries an
 * id, poster, theme, audience size, live type, gender, source type, last live time and follow
 * count.
 */
package com.galmeto.meshow.struct;

import com.galmeto.kkcommon.struct.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class OrderRoomBean extends BaseBean {

    public DataBean data;


    public static class DataBean extends BaseBean {
        public String pageNum;
        public String pageSize;
        public String pageCount;
        public String count;
        public List<ListBean> list = new ArrayList<>();


        public static class ListBean extends BaseBean {
            public long roomId;
            public String poster;
            public String roomTheme;
            public int peopleInroom;
            public int liveType;
            public int gender;
            public int roomSourceType;
            public long lastLiveTime;
            public int followNum;
        }
    }
}
