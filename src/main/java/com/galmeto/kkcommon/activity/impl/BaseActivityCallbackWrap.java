/*
 * Forwards each lifecycle call unchanged to a wrapped IActivityCallback, and returns the wrapped
 * result from onCreateView. A subclass can therefore override only the methods it needs and still
 * keep the wrapped behavior by calling super.
 */
package com.galmeto.kkcommon.activity.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.galmeto.kkcommon.activity.IActivityCallback;

public class BaseActivityCallbackWrap implements IActivityCallback {
    /**
     * Never null-checked, so a null wrapped callback makes every forwarded call throw
     * NullPointerException.
     */
    IActivityCallback wrapped;

    public BaseActivityCallbackWrap(IActivityCallback wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void onFinishing() {
        wrapped.onFinishing();
    }

    @Override
    public void onStart() {
        wrapped.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        wrapped.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        wrapped.onBackPressed();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return wrapped.onCreateView(name, context, attrs);
    }

    @Override
    public void onDestroy() {
        wrapped.onDestroy();
    }

    @Override
    public void onPause() {
        wrapped.onPause();
    }

    @Override
    public void onResume() {
        wrapped.onResume();
    }

    @Override
    public void onContentViewChanged() {
        wrapped.onContentViewChanged();
    }

    @Override
    public void onFinish() {
        wrapped.onFinish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        wrapped.onNewIntent(intent);
    }

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        wrapped.onCreateActivity(savedInstanceState);
    }
}
