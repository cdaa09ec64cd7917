/*
 * Room activity on BaseKKRoom that sets its layout and log view before the base class's onCreate.
 * Vertical and horizontal fragments come from an IFragmentFactory loaded by class name and built
 * with this activity. Key presses go first to the current fragment tracked by the room
 * FragmentManager, and the factory is released after the base class's onDestroy.
 */
package com.galmeto.kkcommon.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.widget.TextView;

import com.galmeto.kkcommon.IFragmentFactory;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.room.BaseKKFragment;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.FragmentManager;
import com.galmeto.kkcommon.room.RoomTestLog;
import com.galmeto.kkcommon.struct.StatusBarConfig;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;

import java.lang.reflect.Constructor;

public class KKRoomActivity extends BaseKKRoom {
	
	IFragmentFactory fragmentFactory ;

	TextView logView;

	@Override
	public BaseKKFragment createFragment(int layoutId, int selfLayoutId) {
		// Relies on onCreate having built the factory before the base class asks for a fragment.
		return fragmentFactory.newVertFragment(layoutId, selfLayoutId);
	}


	@Override
	protected int getVideoContainerId() {
		return R.id.oOO080O8;
	}

	@Override
	public int getVertContainerId() {
		return R.id.o0o8o;
	}

	@Override
	public int getRoomLayoutId() {
		return R.id.〇O〇〇8O0;
	}

    @Override
    public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig().setTransparent(true).setDarkFont(false).setFullScreen(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Layout, factory and log view are prepared before super.onCreate, so whatever the base
		// class calls during creation finds them in place.
		setContentView(R.layout.OOO);
		Log.i("hsw", "0104==>KKRoomActivity oncreate()");
		fragmentFactory = createFragmentFactory();

		logView = findViewById(R.id.〇oo8);
		logView.setMovementMethod(ScrollingMovementMethod.getInstance());
		// The scrolling TextView receives room test log output through RoomTestLog.
		RoomTestLog.setLogView(logView);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		Log.i("hsw", "0104==>KKRoomActivity ondestroy()");
		super.onDestroy();
		if(fragmentFactory!=null)
			fragmentFactory.release();
		
	}	

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The current fragment gets the key first. A true result consumes it; otherwise the
		// default handling runs.
		if (FragmentManager.getInstance().getCurrentFragment() != null) {
			if (FragmentManager.getInstance().getCurrentFragment().onKeyDown(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// A page event is logged on resume only when socketConnectCostMs, a field of the base
		// room, is positive.
		if (socketConnectCostMs > 0) {
			MeshowUtilActionEvent.insertNormalPage(KKRoomActivity.this, "300", "99");
		}
		super.onResume();
	}

	/**
	 * Loads the factory class by name and calls the first constructor in getConstructors with this
	 * activity. Any failure, including a missing class or a constructor of another shape, is
	 * printed and returns null.
	 */
	public IFragmentFactory createFragmentFactory(){
		try {
			final Class<?> clazz = Class.forName("com.galmeto.meshow.FragmentFactory");
			final Constructor<?>[] constructors = clazz.getConstructors();
			final Constructor<?> constructor = constructors[0];
			return (IFragmentFactory) constructor.newInstance(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public BaseKKFragment createFragmentForMode(int layoutId, int selfLayoutId) {
		// Horizontal fragments come from the same factory as createFragment uses.
		return fragmentFactory.newHoriFragment(layoutId,selfLayoutId);
	}
}
