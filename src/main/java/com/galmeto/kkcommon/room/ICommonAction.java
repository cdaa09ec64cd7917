/*
 * Callbacks shared by fragments and the main room screen: message delivery, title and room-state
 * changes, and page shown or hidden notices.
 */
package com.galmeto.kkcommon.room;

/**
 * Fragment与主界面之间共用的Action
 */
public interface ICommonAction {
    void onMessageReceived(int message, String content);

    void onTitleChanged(String title);

    void onRoomStateChanged();

    void onPageShown();

    void onPageHidden();
}
