/*
 * Base FragmentActivity that hands each lifecycle, content-view, back-press and activity-result
 * event to an IActivityCallback, before or after the framework's own handling. The callback is
 * built in the constructor by the overridable createActivityCallback. wrapCallback can replace it:
 * the function receives the current callback and whatever it returns is kept. The base context is
 * wrapped in a KKBaseContext, and after state is saved the fragment controller is told, through
 * reflection, that state is no longer saved. Keyboard listeners share one popup window, created on
 * first use, that reports keyboard show and hide events to all of them.
 */
package com.galmeto.kkcommon.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.galmeto.complib.service.AutowiredService;
import com.galmeto.kkbasiclib.callbacks.TCallback1;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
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

public class BaseFragmentActivity extends FragmentActivity implements IBaseActivity, ICallbackSupport {
    public static final String TAG = BaseFragmentActivity.class.getSimpleName();
    /**
     * Receives every forwarded event; it is reassigned in place by wrapCallback, so calls made
     * after a wrap reach the wrapper.
     */
    protected IActivityCallback activityCallback;
    private KeyboardPopWindow keyboardPopWindow;
    /**
     * Notified in insertion order by the popup window's listener and emptied in onDestroy.
     */
    List<BaseActivity.KeyboardListener> keyboardListeners = new ArrayList<>();

    /**
     * Called from onStop. The callback gets onFinishing only when the activity is really
     * finishing, so a plain stop does not report it.
     */
    private void finishIfFinishing(){
        if(isFinishing()){
            notifyFinishing();
        }
    }
    public void notifyFinishing(){
        activityCallback.onFinishing();
    }

    // Calls noteStateNotSaved on the mFragments field via reflection after the state has been saved.
    private void markFragmentStateNotSaved(){
        // Reflection is only attempted on Honeycomb and later.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            return;
        }
        try{
        // After one successful lookup the controller object and its method are cached in fields,
        // so later saves go straight to invoke.
        if(noteStateMethod != null && fragments != null){
            noteStateMethod.invoke(fragments);
            return ;
        }

        // Walks up from the runtime class to the first superclass whose simple name is Activity or
        // FragmentActivity; for this class that is FragmentActivity, and mFragments is looked up
        // on that class alone.
        Class<?> cls = getClass() ;
        do {
            cls = cls.getSuperclass() ;
            if(superClassNames[0].equals(cls.getSimpleName()) || superClassNames[1].equals(cls.getSimpleName())){
                break;
            }
        } while (true) ;
        Field fieldFragList = findDeclaredField(cls , "mFragments");
        if( fieldFragList == null){
            return ;
        }
        fragments = fieldFragList.get(this);
        noteStateMethod = findDeclaredMethod(fragments,"noteStateNotSaved") ;
        if( noteStateMethod == null){
            return ;
        }
        noteStateMethod.invoke(fragments);
        }catch(Exception e){
            return ;
        }
    }

    /**
     * Searches the object's class and then each superclass, stopping before Object, for a declared
     * method with this name and these parameter types. The first match wins, and null means none
     * was found.
     */
    private Method findDeclaredMethod(Object object, String name, Class<?>... param) {
        for (Class<?> cls = object.getClass();
                cls != Object.class; cls = cls.getSuperclass()) {
            try {
                return cls.getDeclaredMethod(name, param);
            } catch (Exception e) {
                // ignore
            }
        }
        return null;
    }
    private Object fragments ;
    private Method noteStateMethod;
    /**
     * Simple class names at which the superclass walk stops.
     */
    private String[] superClassNames = new String[]{"Activity" , "FragmentActivity"} ;
    /**
     * getDeclaredField searches only the given class, not its parents. The field is made
     * accessible, and a missing field surfaces as NoSuchFieldException rather than null.
     */
    private Field findDeclaredField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
        if (clazz == null) {
            throw new NoSuchFieldException();
        }
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } finally {
            clazz.getSuperclass();
        }
    }


    public void removeKeyboardListener(BaseActivity.KeyboardListener keyboardListener) {
        keyboardListeners.remove(keyboardListener);
    }

    public IActivityCallback createActivityCallback() {
        return new BaseActivityCallback(this);
    }

    /**
     * createActivityCallback runs during construction, before a subclass's field initialisers, so
     * an override must not depend on subclass fields.
     */
    public BaseFragmentActivity(){
        activityCallback = createActivityCallback();
    }
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
        activityCallback.onContentViewChanged();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every activity of this type sits on a KKBaseContext. KKBaseContext.isContextDestroyed
        // and applyCallback find it through getBaseContext.
        super.attachBaseContext(new KKBaseContext(newBase));
    }

    @Override
    public void finish() {
        activityCallback.onFinish();
        super.finish();
    }

    @Override
    public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig().setColor(-1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The callback sees the result before the framework's own dispatch.
        activityCallback.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        activityCallback.onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a window already created by addKeyboardListener is touched. Its soft-input and
        // input-method modes are applied again after the configuration change.
        if(keyboardPopWindow != null){
            keyboardPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            keyboardPopWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // Injection is tried first. An activity with nothing to inject throws here, the error
            // is only logged, and creation continues.
            AutowiredService.Factory.getInstance().create().autowire(this);
        } catch (Exception e) {
            Log.e("hsw", "is a no autowired value activity");
        }
        Global.ensureInit();
        Global.onActivityCreate();
        // The callback runs before super.onCreate, so it acts before the framework restores
        // fragments from savedInstanceState.
        activityCallback.onCreateActivity(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Nullable @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // A non-null view from the callback replaces framework inflation for that tag; null falls
        // back to super.
        View view = activityCallback.onCreateView(name, context, attrs);
        if (view != null) {
            return view;
        }
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onDestroy() {
        // Listeners are dropped and the popup dismissed before the callback hears onDestroy.
        keyboardListeners.clear();
        if(keyboardPopWindow != null){
            keyboardPopWindow.dismiss();
        }
        activityCallback.onDestroy();
        super.onDestroy();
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

        NewUserRecommendManager.getSharedInstance().tryShowRecommend();
        Log.d("hsw", "recycleBySystem onResume " + getClass().getSimpleName() + " " + KKCommonApplication.enabled);
        // While KKCommonApplication.enabled is true, every resume of any activity of this type
        // opens the main activity and finishes this one.
        if (KKCommonApplication.enabled) {
            startMainActivity();
        }
    }

    /**
     * The main activity class is loaded by name with CLEAR_TOP. If the class is absent only a
     * stack trace is printed, and finish() runs either way.
     */
    protected void startMainActivity() {
        try {
            final Class<?> mainClazz = Class.forName("com.galmeto.meshow.main.MainActivity");
            Intent intent = new Intent(this, mainClazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after super saves state, so the saved-state flag is cleared again. FragmentManager
        // otherwise refuses transactions committed after onSaveInstanceState.
        markFragmentStateNotSaved();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("hsw","base onStop " + this.getClass().getSimpleName() + " " + this.isFinishing() );
        finishIfFinishing();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        activityCallback.onContentViewChanged();
    }

    /**
     * A listener is added only once. The popup is created only on the first call, so only that
     * call's view is used to show it.
     */
    public void addKeyboardListener(View view, BaseActivity.KeyboardListener keyboardListener) {
        if (!keyboardListeners.contains(keyboardListener)) {
            this.keyboardListeners.add(keyboardListener);
        }
        if (keyboardPopWindow == null) {
            keyboardPopWindow = new KeyboardPopWindow(this);
            keyboardPopWindow.getContentView().setListener(new KeyboardPopLayout.Listener() {
                // Records whether a show was reported. A hide is forwarded only after a show, and
                // repeated hides are dropped; every show is forwarded with its height.
                private boolean keyboardVisible;

                @Override
                public void onKeyboardStateChanged(boolean shown, int keyboardHeight) throws Exception {
                    if (shown) {
                        keyboardVisible = true;
                        for (int i = 0; i < keyboardListeners.size(); i++) {
                            keyboardListeners.get(i).onKeyboardShown(keyboardHeight);
                        }
                    } else if (!shown && keyboardVisible) {
                        keyboardVisible = false;
                        for (int i = 0; i < keyboardListeners.size(); i++) {
                            keyboardListeners.get(i).onKeyboardHidden();
                        }
                    }
                }
            });
            // Showing is posted to the view's queue. An exception from showAtLocation is ignored,
            // leaving the window created but not shown, and later calls will not retry because the
            // window is no longer null.
            view.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        keyboardPopWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        activityCallback.onContentViewChanged();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        activityCallback.onContentViewChanged();
    }


    @Override
    public void wrapCallback(TCallback1<IActivityCallback, IActivityCallback> callback) {
        // The current callback goes into the function and its result becomes the callback, so
        // several wraps nest, the last wrap being outermost.
        activityCallback = callback.invoke(activityCallback);
    }

}
