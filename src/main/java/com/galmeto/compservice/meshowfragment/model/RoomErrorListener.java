/*
 * Callbacks for a room error view: dismissal, retry click and close click.
 */
package com.galmeto.compservice.meshowfragment.model;

public interface RoomErrorListener {
    void onDismiss();
    void onRetry();//点击重试
    void onClose();//点击关闭
}
