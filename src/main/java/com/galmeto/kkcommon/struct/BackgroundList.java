/*
 * A count, a list of BackgroundInfo entries and a separate userBackgroundInfo entry; the object
 * fields are null until assigned.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class BackgroundList implements Serializable {

    private static final long serialVersionUID = 1L;

    public int count;
    public ArrayList<BackgroundInfo> backgroundInfoList;
    public BackgroundInfo userBackgroundInfo;
}
