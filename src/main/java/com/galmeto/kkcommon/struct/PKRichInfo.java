/*
 * Serializable rich-list data: a pathPrefix, a list of RichInfo entries, plus five top-level
 * fields named as in RichInfo, without userId.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class PKRichInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String pathPrefix;
    public ArrayList<RichInfo> richList;
    public int consumeShowMoneyNum;
    public int ranking;
    public int gender;
    public String portrait;
    public String nickname;
}
