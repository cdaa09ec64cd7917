/*
 * BaseBean wrapping id and name entries; its list stays null until assigned.
 */
package com.galmeto.meshow.struct;

import com.galmeto.kkcommon.struct.BaseBean;

import java.util.List;

public class TradeBean extends BaseBean {
    public List<DataDTO> list;

    public static class DataDTO extends BaseBean {
        /**
         * id : 1
         * name : 首页推荐
         */

        public int id;
        public String name;



    }
}
