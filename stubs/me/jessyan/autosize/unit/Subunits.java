// Stand-in for AndroidAutoSize (me.jessyan.autosize), written from the project's calls.
package me.jessyan.autosize.unit;

/** Extra length units that can be scaled besides dp and sp. */
public enum Subunits {
    NONE,
    PT,
    IN,
    MM
}
