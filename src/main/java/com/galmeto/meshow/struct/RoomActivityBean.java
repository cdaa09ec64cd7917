/*
 * Holds a URL and a parameter string as public fields, plus two private flags, change and
 * activity, that only their getters expose.
 */
package com.galmeto.meshow.struct;

public class RoomActivityBean {
    public String url;

    public String param;

    private boolean change;

    private boolean activity;

    public boolean isChange() {
        return change;
    }

    public boolean isActivity() {
        return activity;
    }
}
