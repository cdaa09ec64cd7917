// Stand-in for the QQ Connect SDK (com.tencent.tauth), written from the project's calls.
package com.tencent.tauth;

/** Result of a QQ login or share request. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    default void onWarning(int code) {
    }
}
