package com.galmeto.kkcommon.listener;

/**
 * Told when the user asks for fresh content.
 */
public interface OnRefreshListener {

    void onRefresh();
}
