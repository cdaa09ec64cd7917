// Stand-in for AndroidAutoSize (me.jessyan.autosize), written from the project's calls.
package me.jessyan.autosize.internal;

/** An activity or fragment that sets its own design size. */
public interface CustomAdapt {
    /** Whether the design size is a width (true) or a height (false). */
    boolean isBaseOnWidth();

    /** The design size in dp. */
    float getSizeInDp();
}
