package com.galmeto.kkcommon.activity.impl;

import android.content.Intent;

/**
 * Receives the activity results that an activity callback passes on.
 */
public interface IActivityResultDispatch {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
