package com.galmeto.kkcommon.activity.impl;

/**
 * Marks an activity callback that passes the activity results on to an IActivityResultDispatch.
 */
public interface IActivityResultSupport {
}
