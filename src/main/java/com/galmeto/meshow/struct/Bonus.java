package com.galmeto.meshow.struct;

import java.io.Serializable;

public abstract class Bonus implements Serializable {
    /**
     * Kept fixed so serialized subclasses still deserialize after compatible field changes.
     */
    private static final long serialVersionUID = 6208508701182618145L;
    public int sequence;
    public int minLevel;
    /** The money of the bonus in cents (shown divided by 100). */
    public long amount;
    /** The key the server gave the bonus, sent back when it is opened or its state is asked. */
    public String key;

    public boolean isShar() {
        return this instanceof SharBonus;
    }

    public boolean isDaily() {
        return this instanceof DailyBonus;
    }

    /**
     * sequence carries the bonus id from the server; 0 means none.
     */
    public boolean hasId() {
        return sequence > 0;
    }
}
