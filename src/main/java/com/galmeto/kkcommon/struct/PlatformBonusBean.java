/*
 * Serializable bonus list whose nested ListBean entries each hold a profile, an amount, an
 * openTime and room codes, with one systemTime beside the list.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.List;

public class PlatformBonusBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<ListBean> list;
    public long systemTime;

    /**
     * ListBean declares no serialVersionUID, so Java derives one from its shape; the outer list is
     * typed as List rather than ArrayList.
     */
    public static class ListBean implements Serializable {

        public String pathPrefix;
        public String portrait_path_original;
        public String nickName;
        public long amount;
        public long openTime;
        public long roomId;
        public int roomSource;
        public int screenType;
    }
}
