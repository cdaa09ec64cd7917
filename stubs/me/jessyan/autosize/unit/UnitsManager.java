// Stand-in for AndroidAutoSize (me.jessyan.autosize), written from the project's calls.
package me.jessyan.autosize.unit;

/** Which units are scaled to the design size. */
public class UnitsManager {
    private boolean supportDP = true;
    private boolean supportSP = true;
    private Subunits supportSubunits = Subunits.NONE;

    public UnitsManager setSupportDP(boolean supportDP) {
        this.supportDP = supportDP;
        return this;
    }

    public UnitsManager setSupportSP(boolean supportSP) {
        this.supportSP = supportSP;
        return this;
    }

    public UnitsManager setSupportSubunits(Subunits subunits) {
        this.supportSubunits = subunits == null ? Subunits.NONE : subunits;
        return this;
    }
}
