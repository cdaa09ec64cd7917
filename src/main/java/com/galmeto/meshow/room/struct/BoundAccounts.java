/*
 * A bound account list plus a SparseArray mapping int keys to strings.
 */
package com.galmeto.meshow.room.struct;

import android.util.SparseArray;
import java.util.ArrayList;

public class BoundAccounts {
    public ArrayList<BoundAccount> boundAccounts;

    public SparseArray<String> accountHash;
}
