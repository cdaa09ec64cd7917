/*
 * Serves as the common Activity base: it forwards lifecycle events to a replaceable
 * IActivityCallback and drives an androidx LifecycleRegistry so the activity can act as a
 * LifecycleOwner. It also autowires intent extras, offers title bar helpers, handles the soft
 * keyboard and applies a reflective FragmentManager call on state save. The callback is created
 * during construction through createCallback() and can be replaced by wrapCallback(). Every
 * forwarding method reads the field at call time, so a wrapper takes effect for later events.
 * Registry events are pushed after the matching super call, and finishing work runs from both
 * onStop and onDestroy through doRelease when isFinishing() is true.
 */
package com.galmeto.kkcommon.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.galmeto.complib.service.AutowiredService;
import com.galmeto.kkbasiclib.callbacks.TCallback1;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.activity.impl.ICallbackSupport;
import com.galmeto.kkcommon.room.NewUserRecommendManager;
import com.galmeto.kkcommon.struct.StatusBarConfig;
import com.galmeto.kkcommon.util.KeyboardPopWindow;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.widget.KeyboardPopLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity implements IBaseActivity, LifecycleOwner , ICallbackSupport {
    public static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Extra key under which startActivity records the target component's class name.
     */
    public static final String TAG_TARGET = "target";
    /**
     * Backs getLifecycle(); ON_CREATE through ON_DESTROY are pushed by hand from the overrides
     * below, because a plain android.app.Activity does not dispatch androidx lifecycle events
     * itself.
     */
    private final LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    /**
     * When true, a down touch outside the focused EditText hides the soft keyboard; it is off by
     * default.
     */
    protected boolean isKeyBoardAutoHide = false;

    /**
     * Set while the object is being constructed, before subclass field initialisers run, so an
     * overriding createCallback must not depend on subclass fields.
     */
    protected IActivityCallback callback = createCallback();

    /**
     * Listeners called by the keyboard popup; duplicates are rejected on add, and the list is
     * cleared in onDestroy.
     */
    List<KeyboardListener> mKeyboardListeners = new ArrayList<>();
    
    /**
     * Created on the first addKeyboardListener call and dismissed in onDestroy.
     */
    private KeyboardPopWindow mkeyboardPop;

    /**
     * Cached, together with fragmentMgr, by the first successful reflective lookup so later saves
     * invoke the method directly.
     */
    private Method noteStateNotSavedMethod;
    private Object fragmentMgr;
    /**
     * Simple names that end the superclass walk when the code looks for the mFragments field.
     */
    private String[] activityClassName = new String[]{"Activity", "FragmentActivity"};

    protected void setKeyBoardAutoHide(boolean isKeyBoardAutoHide) {
        this.isKeyBoardAutoHide = isKeyBoardAutoHide;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Log.logHttpReturn("hsw", "LeakCheck: " + this.getClass().getSimpleName() + " init");
        // Callbacks see creation before autowiring and before super.onCreate runs.
        callback.onCreateActivity(savedInstanceState);

        // Autowiring fills fields of this activity from its intent; any failure is logged at debug
        // level and creation continues.
        try {
            AutowiredService.Factory.getInstance().create().autowire(this);
        } catch (Exception e) {
            Log.logDebug("hsw", "is a no autowired value activity");
        }
        super.onCreate(savedInstanceState);
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @CallSuper
    @Nullable
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // A non-null view from the callback replaces default inflation for this tag, and null
        // falls back to the framework.
        View view = callback.onCreateView(name, context, attrs);
        if (view != null){
            return view;
        }
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs on every save after the state has been written; all failures inside are swallowed,
        // so saving itself never fails because of this call.
        invokeFragmentManagerNoteStateNotSaved();
    }

    /**
     * 通过反射调用 FragmentManager 的 noteStateNotSaved
     */
    private void invokeFragmentManagerNoteStateNotSaved() {
        // On API levels below 11 nothing is done.
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }
        try {
            // Fast path once both cached values are set.
            if (noteStateNotSavedMethod != null && fragmentMgr != null) {
                noteStateNotSavedMethod.invoke(fragmentMgr);
                return;
            }
            Class cls = getClass();
            // Walks up from the runtime class until a superclass named Activity or
            // FragmentActivity is found; if none matches, the walk reaches null and the resulting
            // exception ends the attempt in the catch below.
            do {
                cls = cls.getSuperclass();
            } while (!(activityClassName[0]).equals(cls.getSimpleName())
                    && !(activityClassName[1]).equals(cls.getSimpleName()));

            // mFragments is looked up only on the matched class, not on its parents.
            Field fragmentMgrField = prepareField(cls, "mFragments");
            if (fragmentMgrField != null) {
                fragmentMgr = fragmentMgrField.get(this);
                noteStateNotSavedMethod = getDeclaredMethod(fragmentMgr, "noteStateNotSaved");
                if (noteStateNotSavedMethod != null) {
                    noteStateNotSavedMethod.invoke(fragmentMgr);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Searches declared methods, private ones included, from the object's class up to but
     * excluding Object. It returns the first match by name and parameter types, or null when none
     * matches; a miss at one level is swallowed so the search continues upward.
     */
    private Method getDeclaredMethod(Object object, String methodName, Class<?>... parameterTypes) {
        Method method = null;
        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                return method;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Looks only in c itself, and a missing field surfaces as NoSuchFieldException, as does a null
     * class. The field is made accessible so private members can be read.
     */
    private Field prepareField(Class<?> c, String fieldName) throws NoSuchFieldException {
        if (c == null) {
            throw new NoSuchFieldException();
        }
        try {
            Field field = c.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } finally {
            c.getSuperclass();
        }
    }

    @CallSuper
    @Override
    public void setContentView(View view) {
        // Each content-setting overload tells the callback only after the view hierarchy is in
        // place, so callbacks can already find views.
        super.setContentView(view);
        callback.onContentViewChanged();
    }

    @CallSuper
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        callback.onContentViewChanged();
    }

    @CallSuper
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        callback.onContentViewChanged();
    }

    @CallSuper
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
        callback.onContentViewChanged();
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        // The callback is told first; then the keyboard popup and the listener list are released
        // before super runs.
        callback.onDestroy();
        if (mkeyboardPop != null) {
            mkeyboardPop.dismiss();
        }
        mKeyboardListeners.clear();

        super.onDestroy();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        // Runs after super.onDestroy. When the activity was already finishing at onStop, doRelease
        // has run there too, so onFinishing can reach callbacks twice and must tolerate that.
        doRelease();
    }

    private void doRelease(){
        // Only a finishing activity releases; a destroy caused by a configuration change skips
        // this.
        if (isFinishing()){
            onRelease();
        }
    }

    /**
     * Overrides must call super so callbacks still receive onFinishing.
     */
    @CallSuper
    public void onRelease(){
        callback.onFinishing();
    }

    @CallSuper
    @Override
    protected void onNewIntent(Intent intent) {
        callback.onNewIntent(intent);

        super.onNewIntent(intent);

        try {
            // New extras are merged into the current intent, overwriting equal keys, and fields
            // are then autowired again from the merged intent; any failure is logged and ignored.
            getIntent().putExtras(intent.getExtras());
            AutowiredService.Factory.getInstance().create().autowire(this);
        } catch (Exception e) {
            Log.logDebug("hsw", "is a no autowired value activity");
        }
    }

    @CallSuper
    @Override
    protected void onStart() {
        super.onStart();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @CallSuper
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The callback sees the result before super does.
        callback.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @CallSuper
    @Override
    public void onBackPressed() {
        // Any exception from the callback or from the framework's back handling is swallowed; if
        // the callback throws, super.onBackPressed is skipped and the activity stays open.
        try {
            callback.onBackPressed();
            super.onBackPressed();
        } catch (Exception e) {
        }
    }

    @CallSuper
    @Override
    protected void onPause() {
        callback.onPause();
        super.onPause();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
    }

    @CallSuper
    @Override
    protected void onResume() {
        callback.onResume();
        super.onResume();

        // Runs on every resume of every subclass, before the registry sees ON_RESUME.
        NewUserRecommendManager.getSharedInstance().tryShowRecommend();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);

        Log.logHttpReturn("hsw", "recycleBySystem onResume " + getClass().getSimpleName() + " " + KKCommonApplication.enabled);

        /**
         * 程序被回收时的拦截操作及跳回首页
         * */
        if (KKCommonApplication.enabled) {
            // While the application flag is set, every resumed activity redirects to the main
            // screen and finishes.
            protectApp();
        }
    }

    /**
     * 程序被回收时的拦截操作及跳回首页
     */
    protected void protectApp() {
        // The main activity is resolved by name at runtime. If the class is missing, only the
        // stack trace is printed, but finish() still runs, so this activity closes either way.
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing main activity forward and removes the
        // activities above it, and the launch goes through this class's startActivity, so it also
        // carries the target extra.
        try {
            Intent mainIntent = new Intent(this, Class.forName("com.galmeto.meshow.main.MainActivity"));
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        finish();
    }

    @CallSuper
    @Override
    protected void onStop() {
        super.onStop();
        mLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        Log.logHttpReturn("hsw", "base onStop " + getClass().getSimpleName() + " " + isFinishing());
        // Lets a finishing activity release as soon as it stops, without waiting for onDestroy.
        doRelease();
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    @Override
    @CallSuper
    public void finish() {
        // The callback is notified before super.finish, while isFinishing() has not yet been set
        // by this call.
        callback.onFinish();
        super.finish();
    }

    /**
     * Returns a fresh callback without assigning it to the callback field.
     */
    public IActivityCallback initCallback() {
        return createCallback();
    }

    /**
     * Called from the field initialiser during construction; overriding it changes the default
     * callback that receives every event.
     */
    public BaseActivityCallback createCallback() {
        return new BaseActivityCallback(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Every Context call this activity makes through ContextWrapper goes to the KKBaseContext
        // wrapped around the base context.
        super.attachBaseContext(new KKBaseContext(base));
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            // An explicit intent gets its target class name stored under target. An implicit
            // intent has no component, so the lookup throws and the extra is left out while the
            // launch still goes ahead.
            intent.putExtra(TAG_TARGET, intent.getComponent().getClassName());
        } catch (Exception e) {
        }

        super.startActivity(intent);
    }

    /**
     * @param contentId 标题组件的id R.string..
     */
    public void initTitleBar(@StringRes int contentId) {
        //默认点击返回键关闭Activity
        initTitleBar(getString(contentId), v -> {
            // Sets the backPressed flag first when the callback is a BaseActivityCallback; a
            // wrapped or other callback type skips this step and only gets onBackPressed.
            if (callback instanceof BaseActivityCallback) {
                ((BaseActivityCallback)callback).backPressed.set(true);
            }
            onBackPressed();
        }, null);
    }

    /**
     * @param content : 标题栏的文字String
     */
    public void initTitleBar(CharSequence content) {
        //默认点击返回键关闭Activity
        initTitleBar(content, v -> {
            //这里需要回调一次启动
            callback.onStart();
            // title(String) reaches this overload and so fires callback.onStart before going back,
            // while title(int) takes the resource overload, which sets backPressed instead.
            onBackPressed();
        }, null);
    }

    /**
     * Requires the layout to contain title_text; a null listener leaves any existing click handler
     * in place.
     */
    public void initTitleBar(CharSequence content, View.OnClickListener backClickListener,
                             View.OnClickListener rightClickListener) {
        ((TextView) findViewById(R.id.title_text)).setText(content);
        if (backClickListener != null) {
            findViewById(R.id.title_back).setOnClickListener(backClickListener);
        }
        if (rightClickListener != null) {
            findViewById(R.id.title_right_icon).setOnClickListener(rightClickListener);
        }
    }

    /**
     * Same as initTitleBar, except the right listener goes to the text view title_right_text
     * instead of the icon.
     */
    public void initTitleBarRightText(CharSequence content, View.OnClickListener backClickListener,
                             View.OnClickListener rightClickListener) {
        ((TextView) findViewById(R.id.title_text)).setText(content);
        if (backClickListener != null) {
            findViewById(R.id.title_back).setOnClickListener(backClickListener);
        }
        if (rightClickListener != null) {
            findViewById(R.id.title_right_text).setOnClickListener(rightClickListener);
        }
    }

    public BaseActivity title(@StringRes int title) {
        initTitleBar(title);
        return this;
    }

    public BaseActivity title(String title) {
        initTitleBar(title);
        return this;
    }

    public BaseActivity right(String right) {
        // Null or empty text leaves the current label unchanged.
        if (!TextUtils.isEmpty(right)) {
            ((TextView) findViewById(R.id.title_right_text)).setText(right);
        }
        return this;
    }

    public BaseActivity right(int right) {
        // Only positive ids are used, so right(0) changes nothing.
        if (right > 0) {
            ((TextView) findViewById(R.id.title_right_text)).setText(right);
        }
        return this;
    }

    /**
     * Sets the same listener on both the icon and the text so either one acts as the right button;
     * both views must exist in the layout.
     */
    public BaseActivity rightListener(View.OnClickListener listener) {
        if (listener != null) {
            View iv = findViewById(R.id.title_right_icon);
            View tv = findViewById(R.id.title_right_text);
            iv.setOnClickListener(listener);
            tv.setOnClickListener(listener);
        }
        return this;
    }

    @Override
    public void wrapCallback(TCallback1<IActivityCallback, IActivityCallback> wrap) {
        // The wrapper receives the current callback, and its result handles all later events;
        // repeated calls nest, each new wrapper around the previous result.
        callback = wrap.invoke(callback);
    }

    /**
     * Returns true only when the focus is an EditText and the touch falls outside its window
     * rectangle, with edges counted as outside. For example, an EditText at (100,200) sized 300x80
     * spans x 100 to 400 and y 200 to 280, so a touch at (50,250) returns true and one at
     * (150,250) returns false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // 点击EditText的事件，忽略它。
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first down of a gesture is checked, and the event is always passed to super, so
        // the touch still reaches the views.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isKeyBoardAutoHide) {
                View currentFocus = getCurrentFocus();
                if (isShouldHideKeyboard(currentFocus, ev)) {
                    hideKeyboard(currentFocus.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideKeyboard(IBinder token) {
        // A view without a window gives a null token, which is ignored.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Implementations may throw; the dispatcher swallows each exception separately so the
     * remaining listeners are still called.
     */
    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight) throws Exception;

        void onKeyboardHidden() throws Exception;
    }

    public void addKeyboardListener(final View anchor, KeyboardListener listener) {
        // A listener equal to one already registered is not added again.
        if (!mKeyboardListeners.contains(listener)) {
            mKeyboardListeners.add(listener);
        }
        // The popup and its anchor are set up only once; later calls only register the listener,
        // and their anchor is not used.
        if (mkeyboardPop == null) {
            mkeyboardPop = new KeyboardPopWindow(this);
            mkeyboardPop.getContentView().setListener(new KeyboardPopLayout.Listener() {
                private boolean keyboardVisible;

                @Override
                public void onKeyboardVisibilityChanged(boolean visible, int height) {
                    // keyboardVisible makes a hidden event reach listeners only after a shown one,
                    // so a hide reported while already hidden is dropped. Shown events go out
                    // every time, including height changes while the keyboard stays visible.
                    if (visible) {
                        keyboardVisible = true;
                        for (int i = 0; i < mKeyboardListeners.size(); i++) {
                            try {
                                mKeyboardListeners.get(i).onKeyboardShown(height);
                            } catch (Exception e) {
                            }
                        }
                    } else if (keyboardVisible) {
                        keyboardVisible = false;
                        for (int i = 0; i < mKeyboardListeners.size(); i++) {
                            try {
                                mKeyboardListeners.get(i).onKeyboardHidden();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            });
            // The popup is shown 200 ms later through the anchor's message queue, not straight
            // away.
            anchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mkeyboardPop.showAtBottom(anchor);
                }
            }, 200);
        }
    }

    public void removeKeyboardListener(KeyboardListener listener) {
        // Removing a listener that is not registered does nothing.
        mKeyboardListeners.remove(listener);
    }

    @Override
    public StatusBarConfig getStatusBarConfig(){
        // Subclasses get a white status bar unless they override this.
        return new StatusBarConfig().setColor(Color.WHITE);
    }

    @Override
    public Resources getResources() {
        // Every call resets this activity's Resources to a default configuration, so user settings
        // such as font scale fall back to 1.0 for everything loaded through it.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Pairs with the LeakCheck init log in onCreate, so an instance that never logs this
        // message was never collected.
        Log.logHttpReturn("hsw", "LeakCheck: " + this.getClass().getSimpleName() + " has been recycled!");
    }

    /**
     * Returns the current callback, which may be a wrapper installed by wrapCallback.
     */
    public IActivityCallback getCallback() {
        return callback;
    }
}
