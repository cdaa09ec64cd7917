/*
 * Hooks that the base activities forward their events to. onCreateView may return null to leave
 * inflation to the framework, and onFinishing comes from onStop only when the activity is
 * finishing, separately from onFinish.
 */
package com.galmeto.kkcommon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public interface IActivityCallback {
    void onCreateActivity(Bundle savedInstanceState);

    void onContentViewChanged();

    View onCreateView(String name, Context context, AttributeSet attrs);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();

    void onFinish();

    void onFinishing();

    void onPause();

    void onResume();

    void onBackPressed();

    void onStart();

    void onNewIntent(Intent intent);


}
