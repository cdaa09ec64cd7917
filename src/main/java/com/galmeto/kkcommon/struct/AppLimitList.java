/*
 * Holds a list of AppLimitInfo entries, null until assigned.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class AppLimitList implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<AppLimitInfo> infoList;
}
