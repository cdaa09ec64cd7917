/*
 * Activity base for subclasses annotated with Mvp. It builds the presenter named by the second
 * type argument of the runtime class's generic superclass, gives it this activity as context and
 * view, and detaches and destroys it in onDestroy. Subclasses without the annotation get no
 * presenter.
 */
package com.galmeto.kkcommon.activity;

import android.os.Bundle;

import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.kkcommon.ui.Mvp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class BaseMvpActivity<V extends BaseMVPView, P extends BasePresenter<V>> extends BaseActivity {

	protected P presenter;

    boolean isMvpAnnotated(){
        return getClass().getAnnotation(Mvp.class) != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(isMvpAnnotated()){
            // Requires the runtime class to extend BaseMvpActivity directly with concrete type
            // arguments; index 1 is P.
            Type[] types = ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments() ;

            Type type = types[1];
            try {
                // For a class, Type.toString gives "class a.b.Presenter", and substring(6) strips
                // "class ". The presenter needs an accessible no-argument constructor.
                presenter = (P) Class.forName(type.toString().substring(6)).newInstance();
                presenter.setContext(this);
                presenter.onCreate();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // If creation failed, presenter stays null and the activity runs without one.
            if (presenter != null) {
                presenter.attachView((V)this);
            }
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Runs after super.onDestroy, and only if a presenter was created.
        if(isMvpAnnotated() && presenter != null){
            /** 切断了view与presenter的关联*/
            presenter.detachView();
            presenter.onDestroy();
        }
	}
}
