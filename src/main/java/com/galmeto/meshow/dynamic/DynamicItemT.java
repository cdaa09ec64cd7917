package com.galmeto.meshow.dynamic;

/**
 * Pairs a feed row's payload (news, topic, comment list ...) with its adapter view type.
 */
public class DynamicItemT<T> {
    public T data;
    public int type;

    public DynamicItemT(T data, int type) {
        this.data = data;
        this.type = type;
    }
}
