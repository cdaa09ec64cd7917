// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from the project's calls.
package com.scwang.smartrefresh.layout.constant;

/** How a header moves while pulled. */
public class SpinnerStyle {
    /** The header slides in above the content, which moves down with it. */
    public static final SpinnerStyle Translate = new SpinnerStyle(0);

    private final int ordinal;

    private SpinnerStyle(int ordinal) {
        this.ordinal = ordinal;
    }

    @Override
    public String toString() {
        return "SpinnerStyle(" + ordinal + ")";
    }
}
