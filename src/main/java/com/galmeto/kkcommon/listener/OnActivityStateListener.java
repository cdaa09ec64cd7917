/*
 * Callback contract notified when an activity resumes, pauses or is destroyed.
 */
package com.galmeto.kkcommon.listener;

public interface OnActivityStateListener {

    void onActivityResumed();

    void onActivityPaused();

    void onActivityDestroyed();

}
