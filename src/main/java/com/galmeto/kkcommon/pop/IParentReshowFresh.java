package com.galmeto.kkcommon.pop;

/**
 * A popup that refreshes its content when it is shown again after a popup stacked on it closes.
 */
public interface IParentReshowFresh {

    /**
     * @return true when the content was refreshed
     */
    boolean onRefresh();
}
