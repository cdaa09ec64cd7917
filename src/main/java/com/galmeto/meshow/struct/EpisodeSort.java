/*
 * A serializable sort category with an id, a name and a code. serialVersionUID pins its stream
 * version.
 */
package com.galmeto.meshow.struct;

import java.io.Serializable;

public class EpisodeSort implements Serializable {
    private static final long serialVersionUID = 8355344933832891683L;

    public int sortId;
    public String sortName;
    public String sortCode;
}
