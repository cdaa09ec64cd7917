/*
 * Callback that reports whether a list currently holds no items.
 */
package com.galmeto.meshow.news.i;

public interface OnListEmpty {
    void onListEmpty(boolean isListEmpty);
}
