package com.galmeto.kkcommon.util.animator;

/**
 * Describes a custom animation path: the size of the animated box, the formula that maps an
 * input value to an output offset, and a hook for every computed value.
 */
public abstract class KKAnimatorFormula {

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract float calculate(float x);

    public abstract void onUpdate(Float value);
}
