/*
 * Wraps a single icon entry, made of its icon, link and title, behind a read-only getter on the
 * outer class.
 */
package com.galmeto.meshow.struct;

public class MiddleIconConfigBean {
    private MiddleIconBean middleIcon;

    public MiddleIconBean getMiddleIcon() {
        return middleIcon;
    }

    public static class MiddleIconBean {
        public String icon;

        public String url;

        public String title;
    }
}
