/*
 * ListActivity counterpart of the fragment-based base activity. Lifecycle, back-press and
 * content-view events go to an IActivityCallback created in the constructor and replaceable
 * through wrapCallback. The base context is wrapped in a KKBaseContext, and saving state is
 * followed by a reflective noteStateNotSaved call on the fragment controller. onStop reports
 * onFinishing only when the activity is really finishing. While KKCommonApplication.enabled is
 * set, each resume redirects to the main activity and closes this one.
 */
package com.galmeto.kkcommon.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.galmeto.complib.service.AutowiredService;
import com.galmeto.kkbasiclib.callbacks.TCallback1;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.impl.BaseActivityCallback;
import com.galmeto.kkcommon.activity.impl.ICallbackSupport;
import com.galmeto.kkcommon.struct.StatusBarConfig;
import com.galmeto.kkcommon.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseListActivity extends ListActivity  implements IBaseActivity,ICallbackSupport {
    /**
     * Target of all forwarded events; reassigned by wrapCallback.
     */
    protected IActivityCallback activityCallback;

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
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            return;
        }
        try{
            // Cached controller and method from an earlier successful lookup are reused directly.
            if(noteStateMethod != null && fragments != null){
                noteStateMethod.invoke(fragments);
                return ;
            }

            // With ListActivity as the parent, the walk stops at Activity, so mFragments is read
            // from the framework Activity class.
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
            // Reflection failures are swallowed and nothing is cached, so the next save retries
            // the lookup.
            return ;
        }
    }

    /**
     * Checks the object's class, then each superclass up to but excluding Object. It returns the
     * first declared match, or null.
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
    private String[] superClassNames = new String[]{"Activity" , "FragmentActivity"} ;
    /**
     * Only the given class is searched. A missing field throws NoSuchFieldException instead of
     * returning null.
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

    /**
     * Called from the constructor, before a subclass's field initialisers have run.
     */
    public BaseActivityCallback createActivityCallback() {
        return new BaseActivityCallback(this);
    }

    public BaseListActivity(){
        activityCallback = createActivityCallback();
    }
    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        super.addContentView(view, params);
        activityCallback.onContentViewChanged();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Lets KKBaseContext.isContextDestroyed and applyCallback recognise this activity through
        // getBaseContext.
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
    public void onBackPressed() {
        activityCallback.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // Activities with nothing to inject throw here; the error is logged and creation
            // carries on.
            AutowiredService.Factory.getInstance().create().autowire(this);
        } catch (Exception e) {
            Log.e("hsw", "is a no autowired value activity");
        }
        // The callback runs before super.onCreate restores saved state.
        activityCallback.onCreateActivity(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Nullable @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // A non-null view from the callback wins; null leaves inflation to the framework.
        View view = activityCallback.onCreateView(name, context, attrs);
        if (view != null) {
            return view;
        }
        return super.onCreateView(name, context, attrs);
    }

    @Override
    protected void onDestroy() {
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

        // Checked after super.onResume, so every resume while the flag is on redirects away.
        if (KKCommonApplication.enabled) {
            startMainActivity();
        }
    }

    /**
     * Loads the main activity by name and starts it with CLEAR_TOP. finish() runs even when the
     * class is missing.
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
        // Must follow super.onSaveInstanceState, which is what marks state as saved.
        markFragmentStateNotSaved();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("hsw","base onStop " + this.getClass().getSimpleName() + " " + this.isFinishing() );
        // Only after super.onStop does it check whether the activity is finishing.
        finishIfFinishing();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        activityCallback.onContentViewChanged();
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
        // Replaces the callback with what the function returns when given the current one.
        activityCallback = callback.invoke(activityCallback);
    }

}
