/*
 * Serializable list of categories; each nested ListDTO holds a categoryName and its LabelDTO list,
 * and declares no serialVersionUID of its own.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.ArrayList;

public class LabelBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public ArrayList<ListDTO> list;


    public static class ListDTO implements Serializable {

        public ArrayList<LabelDTO> labelList;
        public String categoryName;
    }
}
