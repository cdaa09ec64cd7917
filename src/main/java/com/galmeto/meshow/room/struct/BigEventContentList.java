/*
 * Wraps the list of BigEventContentInfo entries in a single field.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;

public class BigEventContentList {
    public ArrayList<BigEventContentInfo> bigEventContentDTOList;
}
