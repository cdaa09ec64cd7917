/*
 * Wraps a public list of roomStatus entries under one field.
 */
package com.galmeto.meshow.struct;

import java.util.ArrayList;

public class roomStateList {
    public ArrayList<roomStatus> data;
}
