package com.galmeto.android.debug.sdk.core;

/**
 * The last lifecycle status of an activity class, and whether it has been stopped since created.
 */
public class ActivityLifecycleStatusInfo {
    private boolean stopped;
    private MsKitLifeCycleStatus status;
    private final String activityName;

    public ActivityLifecycleStatusInfo(boolean stopped, MsKitLifeCycleStatus status, String activityName) {
        this.stopped = stopped;
        this.status = status;
        this.activityName = activityName;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public MsKitLifeCycleStatus getStatus() {
        return status;
    }

    public void setStatus(MsKitLifeCycleStatus status) {
        this.status = status;
    }

    public String getActivityName() {
        return activityName;
    }
}
