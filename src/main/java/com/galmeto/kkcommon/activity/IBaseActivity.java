package com.galmeto.kkcommon.activity;

import com.galmeto.kkcommon.struct.StatusBarConfig;

/**
 * Implemented by the base activities; tells the activity callback how to colour the status bar.
 */
public interface IBaseActivity {

    StatusBarConfig getStatusBarConfig();
}
