package com.galmeto.kkcommon.sns.filter;

/**
 * Decides whether an item that came from the server is shown.
 */
public interface IBaseFilter<T> {
    boolean shouldShow(T item);
}
