package com.galmeto.kkcommon.util;

/**
 * Worker thread that handles its queued items one after another with process(); an item is
 * finished when process returns.
 */
public abstract class BlockSingleThread<T> extends BaseBlockThread<T> {

    @Override
    public abstract void process(T item);
}
