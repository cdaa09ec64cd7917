/*
 * Base activity that forwards its lifecycle events, content view changes and activity results to
 * an IActivityCallback built once in the constructor through createCallback. The callback is
 * called before the framework method for most events, and after it for content view changes. It
 * wraps the base context in KKBaseContext, resets the resource configuration on each getResources
 * call, can hide the soft keyboard when a touch lands outside the focused EditText, and wires the
 * shared title bar. After each state save it reaches the fragment controller through reflection to
 * call noteStateNotSaved. The two nested classes pass keyboard state on to keyboardListeners and
 * show keyboardPopWindow, and when the activity is finishing, stop and destroy both release the
 * callback.
 */
package com.galmeto.meshow.main.homeFrag;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.galmeto.complib.service.AutowiredService;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.IActivityCallback;
import com.galmeto.kkcommon.activity.IBaseActivity;
import com.galmeto.kkcommon.activity.KKBaseContext;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.struct.StatusBarConfig;
import com.galmeto.kkcommon.util.KeyboardPopWindow;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.GrayFrameLayout;
import com.galmeto.kkcommon.widget.KeyboardPopLayout;
import com.galmeto.meshow.R;
import com.tencent.tauth.Tencent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BaseTitleFraActivity extends AppCompatActivity implements IBaseActivity {
    public static final String TAG = BaseTitleFraActivity.class.getSimpleName();
    /**
     * When true, dispatchTouchEvent hides the soft keyboard on any press that lands outside the
     * focused EditText; it starts false, so subclasses must switch it on.
     */
    protected boolean hideKeyboardOnTouch = false;

    protected IActivityCallback activityCallback;

    /**
     * Receivers notified by KeyboardStateListener in list order; the list is cleared in onDestroy.
     */
    List<KeyboardListener> keyboardListeners;

    KeyboardPopWindow keyboardPopWindow;

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight) throws Exception;

        void onKeyboardHidden() throws Exception;
    }

    /**
     * createCallback runs while this constructor executes, so an override in a subclass still sees
     * that subclass's own fields at their default values.
     */
    public BaseTitleFraActivity() {
        this.activityCallback = createCallback();
        this.keyboardListeners = new ArrayList<>();
    }

    public BaseTitleFraActivity withTitle(String title) {
        setTitleWithBack(title);
        return this;
    }

    protected BaseActivityCallback createCallback() {
        return new BaseActivityCallback(this);
    }

    protected void goToMainActivity() {
        try {
            // The main activity is looked up by class name; if the class is not found, the stack
            // trace is printed and this activity still finishes. CLEAR_TOP brings an existing
            // instance forward and removes the activities above it.
            Intent intent = new Intent(this, Class.forName("com.galmeto.meshow.main.MainActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // A fresh default Configuration replaces the current one on every call, so values such as
        // font scale return to their defaults whatever the system settings are.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();//设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void addContentView(View contentView, ViewGroup.LayoutParams params) {
        super.addContentView(contentView, params);
        activityCallback.onContentViewChanged();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        KKBaseContext kkContext = new KKBaseContext(newBase);
        super.attachBaseContext(kkContext);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event always goes on to super, so hiding the
        // keyboard never consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && hideKeyboardOnTouch) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when view is an EditText and the touch lies outside its bounds, taken from
     * getLocationInWindow plus its width and height. Example: left 100, top 200 and size 300x80
     * give right 400 and bottom 280, so a touch at (50, 240) is outside and the result is true.
     * The comparisons are strict, so a touch exactly on an edge also counts as outside; a null or
     * non-EditText view gives false.
     */
    private boolean isOutsideEditText(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] outLocationOnScreen = {0, 0};
            view.getLocationInWindow(outLocationOnScreen);
            int left = outLocationOnScreen[0];
            int top = outLocationOnScreen[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (!((event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom))) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Logs when the garbage collector reclaims this instance, pairing with the init log in
        // onCreate.
        Log.logHttpReturn("hsw", "LeakCheck: " + this.getClass().getSimpleName() + " has been recycled! " + this);
    }

    @Override
    public void finish() {
        activityCallback.onFinish();
        super.finish();
    }

    @Override
    public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig().setColor(Color.WHITE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The callback sees every result first; the two request codes below are then handed to the
        // Tencent SDK, 10103 with the QQ share listener and 10104 with the Qzone share listener.
        activityCallback.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10103)
            Tencent.onActivityResultData(requestCode, resultCode, data, Util.qqShareListener);
        if (requestCode == 10104)
            Tencent.onActivityResultData(requestCode, resultCode, data, Util.qzoneShareListener);
    }

    @Override
    public void onBackPressed() {
        // Any exception from the callback or the framework is swallowed; if the callback throws,
        // super.onBackPressed is skipped and the activity stays.
        try {
            activityCallback.onBackPressed();
            super.onBackPressed();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.logHttpReturn("hsw", "LeakCheck: " + this.getClass().getSimpleName() + " init " + this);
        // The order is callback, then field autowiring, then super.onCreate, so injected fields
        // are already set when the framework restores state. Any exception from autowiring is only
        // logged at debug level and creation continues.
        activityCallback.onCreateActivity(savedInstanceState);

        //开启参数注入
        try {
            AutowiredService.Factory.getInstance().create().autowire(this);
        } catch (Exception e) {
            Log.logDebug("hsw", "is a no autowired value activity");
        }

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // GrayFrameLayout may supply its own view for this tag name; when it returns null the
        // normal inflation path runs.
        View view = GrayFrameLayout.createGrayFrameLayout(name, context, attrs);
        if (view != null) {
            return view;
        }
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        // The callback is told first, then the keyboard pop window is dismissed and the listeners
        // are dropped, so none is notified after destroy. onStop also calls checkFinishing, so
        // onFinishing can reach the callback twice for one finishing activity.
        activityCallback.onDestroy();
        if (keyboardPopWindow != null) {
            keyboardPopWindow.dismiss();
        }
        keyboardListeners.clear();
        super.onDestroy();
        checkFinishing();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        activityCallback.onNewIntent(intent);
        super.onNewIntent(intent);
        // After the framework has handled the new intent, the callback is also told the content
        // view changed, as with setContentView.
        activityCallback.onContentViewChanged();
    }

    @Override
    protected void onPause() {
        activityCallback.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        activityCallback.onResume();
        super.onResume();

        Log.logHttpReturn("hsw", "recycleBySystem onResume " + this.getClass().getSimpleName() + " " + KKCommonApplication.enabled);
        // While KKCommonApplication.enabled is true, every resume of such an activity opens the
        // main activity and finishes this one.
        if (KKCommonApplication.enabled) {
            goToMainActivity();
        }
    }

    /**
     * Cached by fixFragmentState after the first successful lookup, so later saves invoke the
     * method without reflection lookups.
     */
    private Method noteStateNotSavedMethod;
    private Object fragments;
    /**
     * Simple class names at which fixFragmentState stops walking up the class hierarchy.
     */
    private String[] baseClassNames = {"Activity", "FragmentActivity"};

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super.onSaveInstanceState has stored the state, then calls noteStateNotSaved
        // on the fragment controller.
        fixFragmentState();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.logHttpReturn("hsw", "base onStop " + getClass().getSimpleName() + " " + isFinishing());
        checkFinishing();
    }

    public void releaseCallback() {
        activityCallback.onFinishing();
    }

    private void checkFinishing() {
        if (isFinishing()) {
            releaseCallback();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        activityCallback.onContentViewChanged();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        activityCallback.onContentViewChanged();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        activityCallback.onContentViewChanged();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    public void setTitleWithBack(final CharSequence title) {
        setTitleBar(title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the back as coming from the title bar button before the shared back
                // handling runs; other callback types get only onBackPressed.
                if (activityCallback instanceof BaseActivityCallback) {
                    ((BaseActivityCallback) activityCallback).backPressed.set(true);
                }
                onBackPressed();
            }
        }, null);
    }

    /**
     * The layout must contain kk_title_text. A null listener leaves that button's current click
     * handler in place, and each button is looked up only when its listener is given.
     */
    public void setTitleBar(final CharSequence title, final View.OnClickListener onBack, final View.OnClickListener onRightClick) {
        TextView tvTitle = findViewById(R.id.kk_title_text);
        tvTitle.setText(title);
        if (null != onBack) {
            findViewById(R.id.left_bt).setOnClickListener(onBack);
        }
        if (null != onRightClick) {
            findViewById(R.id.right_bt).setOnClickListener(onRightClick);
        }
    }

    private Field findDeclaredField(Class<?> clazz, String name) throws NoSuchFieldException {
        if (clazz == null) {
            throw new NoSuchFieldException();
        }

        try {
            Field f = clazz.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } finally {
            clazz.getSuperclass();
        }
    }

    /**
     * Walks from obj's class up to, but not including, Object and returns the first declared
     * method with that name and those parameter types, non-public ones included; returns null when
     * none matches. Lookup failures at each level are swallowed.
     */
    private Method findDeclaredMethod(Object obj, String name,
                                      Class<?>... parameterTypes) {
        Class<?> clazz = obj.getClass();
        while (clazz != Object.class) {
            Method method = null;
            try {
                method = clazz.getDeclaredMethod(name, parameterTypes);
                return method;
            } catch (Exception e) {
            }

            clazz = clazz.getSuperclass();
        }
        return null;
    }

    private void hideSoftInput(IBinder tokens) {
        // A null window token skips the request.
        if (tokens != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(tokens, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 通过反射调用 mFragments 的 noteStateNotSaved
     */
    private void fixFragmentState() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        try {
            // A first successful run caches both the fragment controller and the method, so later
            // saves skip the lookup.
            if (noteStateNotSavedMethod != null && fragments != null) {
                noteStateNotSavedMethod.invoke(fragments);
                return;
            }

            Class<?> cls = this.getClass();
            Class<?> superCls;
            // Starting from the runtime class, moves up one superclass per step and stops at the
            // first ancestor whose simple name is Activity or FragmentActivity; cls ends on that
            // ancestor.
            do {
                superCls = cls.getSuperclass();
                cls = superCls;
            } while (!baseClassNames[0].equals(superCls.getSimpleName())
                    && !baseClassNames[1].equals(superCls.getSimpleName()));

            // mFragments is read from that ancestor's declared fields. Any exception in the lookup
            // or the call lands in the empty catch, and the save goes on normally.
            Field fragmentsField = findDeclaredField(cls, "mFragments");
            if (fragmentsField != null) {
                fragments = fragmentsField.get(this);
                noteStateNotSavedMethod = findDeclaredMethod(fragments, "noteStateNotSaved");
                if (noteStateNotSavedMethod != null) {
                    noteStateNotSavedMethod.invoke(fragments);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 软键盘状态改变时通知 activity 的 KeyboardListener
     */
    static class KeyboardStateListener implements KeyboardPopLayout.Listener {
        /**
         * Each open event notifies the listeners again, but a close is passed on only after an
         * open, so two closes in a row notify once.
         */
        private boolean keyboardShowing;
        /**
         * Must be set before the first event; the listeners are read from it on each event.
         */
        BaseTitleFraActivity activity;

        @Override
        public void onKeyboardStateChanged(boolean keyboardOpen, int keyboardHeight) {
            int i = 0;
            if (keyboardOpen) {
                keyboardShowing = true;
                for (; i < activity.keyboardListeners.size(); i++) {
                    // Each listener is called in its own try, so one throwing listener does not
                    // stop the rest.
                    try {
                        activity.keyboardListeners.get(i).onKeyboardShown(keyboardHeight);
                    } catch (Exception e) {
                    }
                }
            } else {
                if (!keyboardShowing) return;
                keyboardShowing = false;
                for (; i < activity.keyboardListeners.size(); i++) {
                    try {
                        activity.keyboardListeners.get(i).onKeyboardHidden();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Runnable that shows keyboardPopWindow at the bottom, anchored to view; activity, view and
     * the activity's keyboardPopWindow must all be set before it runs.
     */
    static class KeyboardPopShowTask implements Runnable {

        BaseTitleFraActivity activity;
        View view;

        @Override
        public void run() {
            activity.keyboardPopWindow.showAtBottom(view);
        }
    }
}
