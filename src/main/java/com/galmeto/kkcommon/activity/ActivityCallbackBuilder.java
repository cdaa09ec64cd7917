/*
 * Collects up to three IActivityCallback instances and builds a FilterCallback that passes each
 * activity event on to them. The builder keeps its callbacks in fields, and build() copies them
 * into a new FilterCallback, so later setter calls do not change instances already built. Inside
 * FilterCallback, most events go to first, then second, then third, skipping null slots.
 * onCreateView instead stops at the first slot that is set, and onContentViewChanged reaches only
 * the second slot.
 */
package com.galmeto.kkcommon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ActivityCallbackBuilder {
    /**
     * Slots stay null unless assigned, and FilterCallback skips a null slot without error.
     */
    private IActivityCallback thirdCallback;
    private IActivityCallback firstCallback;
    private IActivityCallback secondCallback;

    public ActivityCallbackBuilder() {
    }

    /**
     * Each call creates a new FilterCallback, so one builder can produce several independent
     * composites.
     */
    public IActivityCallback build(){
        return new FilterCallback(firstCallback, secondCallback, thirdCallback);
    }

    /**
     * Returns this so calls can be chained and ended with build().
     */
    public ActivityCallbackBuilder setSecondCallback(IActivityCallback callback){
        this.secondCallback = callback;
        return this;
    }

    /**
     * Every slot is checked before use, so any mix of null callbacks is accepted; with all three
     * null, each event does nothing and onCreateView returns null.
     */
    public class FilterCallback implements IActivityCallback {

        private IActivityCallback secondCallback;
        private IActivityCallback thirdCallback;
        private IActivityCallback firstCallback;

        /**
         * The parameter order sets the dispatch order, not the order of the assignments below.
         */
        public FilterCallback(@Nullable IActivityCallback firstCallback, @Nullable IActivityCallback secondCallback, @Nullable IActivityCallback thirdCallback) {
            this.secondCallback = secondCallback;
            this.thirdCallback = thirdCallback;
            this.firstCallback = firstCallback;
        }

        @Override
        public void onFinishing() {
            // Dispatch order is fixed, so a later callback can rely on earlier ones having already
            // seen the event.
            if (firstCallback != null) {
                firstCallback.onFinishing();
            }
            if (secondCallback != null) {
                secondCallback.onFinishing();
            }
            if (thirdCallback != null) {
                thirdCallback.onFinishing();
            }
        }

        @Override
        public void onStart() {
            if (firstCallback != null) {
                firstCallback.onStart();
            }
            if (secondCallback != null) {
                secondCallback.onStart();
            }
            if (thirdCallback != null) {
                thirdCallback.onStart();
            }
        }


        @Override
        public void onFinish() {

        }

        /**
         * requestCode, resultCode and data reach every present callback unchanged, and no callback
         * can consume the result to stop the others.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (firstCallback != null) {
                firstCallback.onActivityResult(requestCode, resultCode, data);
            }
            if (secondCallback != null) {
                secondCallback.onActivityResult(requestCode, resultCode, data);
            }
            if (thirdCallback != null) {
                thirdCallback.onActivityResult(requestCode, resultCode, data);
            }
        }

        @Override
        public void onBackPressed() {
            if (firstCallback != null) {
                firstCallback.onBackPressed();
            }
            if (secondCallback != null) {
                secondCallback.onBackPressed();
            }
            if (thirdCallback != null) {
                thirdCallback.onBackPressed();
            }
        }

        @Nullable
        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            // Unlike the other events, this returns the first present callback's result even when
            // it is null. For example, with first set and returning null, second and third are
            // never asked and the caller gets null, so the activity falls back to its default
            // inflation.
            if (firstCallback != null) {
                return firstCallback.onCreateView(name, context, attrs);
            }
            if (secondCallback != null) {
                return secondCallback.onCreateView(name, context, attrs);
            }
            if (thirdCallback != null) {
                return thirdCallback.onCreateView(name, context, attrs);
            }
            return null;
        }

        @Override
        public void onDestroy() {
            if (firstCallback != null) {
                firstCallback.onDestroy();
            }
            if (secondCallback != null) {
                secondCallback.onDestroy();
            }
            if (thirdCallback != null) {
                thirdCallback.onDestroy();
            }
        }

        @Override
        public void onPause() {
            if (firstCallback != null) {
                firstCallback.onPause();
            }
            if (secondCallback != null) {
                secondCallback.onPause();
            }
            if (thirdCallback != null) {
                thirdCallback.onPause();
            }
        }

        @Override
        public void onResume() {
            if (firstCallback != null) {
                firstCallback.onResume();
            }
            if (secondCallback != null) {
                secondCallback.onResume();
            }
            if (thirdCallback != null) {
                thirdCallback.onResume();
            }
        }

        @Override
        public void onContentViewChanged() {
            // Only the second slot is told about content changes; the first and third never
            // receive this event.
            if (secondCallback != null) {
                secondCallback.onContentViewChanged();
            }
        }

        @Override
        public void onNewIntent(Intent intent) {
            if (firstCallback != null) {
                firstCallback.onNewIntent(intent);
            }
            if (secondCallback != null) {
                secondCallback.onNewIntent(intent);
            }
            if (thirdCallback != null) {
                thirdCallback.onNewIntent(intent);
            }
        }

        @Override
        public void onCreateActivity(Bundle savedInstanceState) {
            // savedInstanceState is null on a fresh start and is passed through untouched, so each
            // callback must accept null.
            if (firstCallback != null) {
                firstCallback.onCreateActivity(savedInstanceState);
            }
            if (secondCallback != null) {
                secondCallback.onCreateActivity(savedInstanceState);
            }
            if (thirdCallback != null) {
                thirdCallback.onCreateActivity(savedInstanceState);
            }
        }

    }

}
