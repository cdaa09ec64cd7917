/*
 * Base for room UI managers. Construction adds the manager to the vertical or horizontal registry
 * chosen by getManagerType, and wraps a main-looper Handler in a null-checking holder; the Context
 * constructor also subscribes to component callbacks. Lifecycle calls set the started and resumed
 * flags that isActive reads. release2 empties the handler queue but keeps the handler, while
 * destroy unregisters callbacks, drops the handler and leaves the registry, so later runOnMain and
 * postDelayed calls do nothing. Subclasses override the empty hooks and the @CallSuper methods,
 * which must still reach this class.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.UI.hori.mgr.MeshowHoriMgrFather;

public abstract class BaseMeshowVertManager implements IMeshowVertMgr, IMeshowVertMgr.ISudGameState, ComponentCallbacks {
	protected boolean foreground;
	protected boolean fullScreen = false;
	protected boolean started = false;
	private boolean resumed = false;
	protected boolean hidden = false;
	private Context appContext;
	protected KKHandlerNullCheck handlerCheck;


	/**
	 * register() and createHandler() run here, before any subclass constructor body, so overrides
	 * of getManagerType or createHandler see subclass fields still at their default values.
	 */
	public BaseMeshowVertManager() {
		register();
		handlerCheck = new KKHandlerNullCheck(createHandler());
	}

	/**
	 * The context is kept only to unregister these callbacks in destroy; with the no-arg
	 * constructor appContext stays null and destroy skips that step.
	 */
	public BaseMeshowVertManager(Context context) {
		this();
		appContext = context;
		context.registerComponentCallbacks(this);
	}

	private void unregisterCallbacks(Context context) {
		context.unregisterComponentCallbacks(this);
	}

	/**
	 * 管理类所在的界面是否处于前台
	 */
	public boolean isForeground() {
		return foreground;
	}

	@Override
	@CallSuper
	public void setForeground(boolean isForeground) {
		this.foreground = isForeground;
	}

	/**
	 * 是否已启动且处于恢复状态
	 */
	public boolean isActive() {
		// Both flags must hold; setResumed(1) alone does not make a stopped manager active,
		// because only start2 sets started.
		return started && resumed;
	}

	@CallSuper
	public void start2() {
		started = true;
		resumed = true;
	}

	@CallSuper
	public void setResumed(int resumedValue) {
		// Any nonzero value counts as resumed, for example 1 or -1; only 0 clears it.
		resumed = resumedValue != 0;
	}

	@Override
	@CallSuper
	public void pause() {
		started = false;
		resumed = false;
	}

	public void stop() {
		started = false;
		resumed = false;
	}

	@Override
	@CallSuper
	public void release2() {
		// Passing null empties every pending runnable and message, but the handler stays usable,
		// unlike destroy, which releases it.
		handlerCheck.removeCallbacksAndMessages(null);
		KKCommonApplication.getInstance().setBackground();
		started = false;
		resumed = false;
	}

	@CallSuper
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	@Override
	@CallSuper
	public void destroy() {
		// appContext is set only by the Context constructor, so managers built without one skip
		// unregistering.
		KKNullCheck.ifNotEmpty(appContext, BaseMeshowVertManager.this::unregisterCallbacks);

		// After this the holder's handler is null, so later runOnMain or postDelayed calls are
		// dropped instead of run.
		KKNullCheck.ifNotEmpty(handlerCheck, KKHandlerNullCheck::release);
		// The registry is chosen again from getManagerType, so an override must return the same
		// value here as it did in register().
		if (getManagerType() == 1) {
			MeshowVertMgrFather.getInstance().removeMgr(this);
		} else if (getManagerType() == 2) {
			MeshowHoriMgrFather.getInstance().removeMgr(this);
		} else {
			getManagerType();
		}
		started = false;
		resumed = false;
	}

	@Override
	@CallSuper
	public void onSizeChanged(int w, int h) {
		// MATCH_PARENT (-1) is read as full screen outright.
		if (h == ViewGroup.LayoutParams.MATCH_PARENT) { //全屏
			setFullScreen(true);
		} else {
			// Otherwise it is full screen when h exceeds 70% of the height a screen-shaped box of
			// width w would have, in integer math: screen 1080x1920 and w 540 give 1920*540/1080 =
			// 960, then 960*7/10 = 672, so h 700 is full screen and h 600 is not.
			setFullScreen(h > (Global.getScreenHeight() * w / Global.screenWidth) * 7 / 10);
		}
	}

	@Override
	public boolean isSudGameRunning(boolean isStartingOrEnding) {
		return false;
	}

	protected void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	@CallSuper
	public void register() {
		if (getManagerType() == 1) {
			MeshowVertMgrFather.getInstance().addMgr(this);
		} else if (getManagerType() == 2) {
			MeshowHoriMgrFather.getInstance().addMgr(this);
		} else {
			getManagerType();
		}
	}

	/**
	 * @return 是否为垂直直播间
	 */
	public boolean isVertical() {
		int type = getManagerType();
		return type == 1;
	}

	/**
	 * @return 是否为水平直播间
	 */
	public boolean isHorizontal() {
		int type = getManagerType();
		return type == 2;
	}

	/**
	 * @return 1 为垂直管理类, 2 为水平管理类
	 */
	public int getManagerType() {
		// Fixed at 1 here, so a manager joins the vertical registry unless a subclass returns 2;
		// any other value joins no registry.
		return 1;
	}

	/**
	 * @return 优先级
	 */
	@Override
	public int getPriority() {
		return 0;
	}

	@NonNull
	protected Handler createHandler() {
		// Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
		return new Handler(Looper.getMainLooper());
	}

	/**
	 * UI线程中执行代码
	 */
	protected void runOnMain(Runnable runnable) {
		// On the main thread the runnable runs at once and synchronously; from other threads it is
		// queued. Either way nothing runs once destroy has released the handler.
		handlerCheck.runOrPost(runnable);
	}

	/**
	 * 延迟UI线程中执行代码
	 */
	protected void postDelayed(Runnable runnable, int delayMillis) {
		KKNullCheck.ifNotEmpty(handlerCheck, h -> h.postDelayed(runnable, delayMillis));
	}

	/**
	 * 获取管理类对象handler
	 */
	public Handler getHandler() {
		// Returns null after destroy, because release clears the holder's handler.
		return handlerCheck == null ? null : handlerCheck.handler;
	}

	@Override
	public void onViewReady() {
	}

	/**
	 * Room info hook; managers that show room data override it.
	 */
	@Override
	public void onRoomInfoChanged(RoomInfo info) {
	}

	/**
	 * 对Handler的判空封装, handler为空时不做任何操作
	 */
	public static class KKHandlerNullCheck {
		/**
		 * Null after release(); each method below checks it, so calls made after destroy are
		 * ignored.
		 */
		public Handler handler;

		public KKHandlerNullCheck(Handler handler) {
			this.handler = handler;
		}

		public void release() {
			// The queue is emptied before the reference is dropped, so nothing already posted
			// still runs.
			removeCallbacksAndMessages(null);
			handler = null;
		}

		public void sendEmptyMessage(int what) {
			if (handler != null) {
				handler.sendEmptyMessage(what);
			}
		}

		public void sendMessageDelayed(Message msg, int delayMillis) {
			if (handler != null) {
				handler.sendMessageDelayed(msg, delayMillis);
			}
		}

		public void postDelayed(Runnable runnable, long delayMillis) {
			if (handler != null) {
				handler.postDelayed(runnable, delayMillis);
			}
		}

		public void sendMessage(Message msg) {
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}

		public void sendEmptyMessageDelayed(int what, long delayMillis) {
			if (handler != null) {
				handler.sendEmptyMessageDelayed(what, delayMillis);
			}
		}

		public void runOrPost(Runnable runnable) {
			if (Util.isMainThread()) {
				if (handler != null) {
					runnable.run();
				}
			} else {
				if (handler != null) {
					handler.post(runnable);
				}
			}
		}

		public void removeCallbacks(Runnable runnable) {
			if (handler != null) {
				handler.removeCallbacks(runnable);
			}
		}

		/**
		 * This method must return a Message and cannot skip silently, so a released handler makes
		 * it throw HandlerNullException instead.
		 */
		public Message obtainMessage() throws HandlerNullException {
			if (handler == null) {
				throw new HandlerNullException();
			}
			return handler.obtainMessage();
		}

		public boolean hasMessages(int what) {
			if (handler != null) {
				return handler.hasMessages(what);
			}
			// A released handler reports no pending messages.
			return false;
		}

		public Message obtainMessage(int what) throws HandlerNullException {
			if (handler == null) {
				throw new HandlerNullException();
			}
			return handler.obtainMessage(what);
		}

		public void post(Runnable runnable) {
			if (handler != null) {
				handler.post(runnable);
			}
		}

		public void removeCallbacksAndMessages(Object token) {
			if (handler != null) {
				handler.removeCallbacksAndMessages(token);
			}
		}

		public void removeMessages(int what) {
			if (handler != null) {
				handler.removeMessages(what);
			}
		}
	}

	public static class HandlerNullException extends Exception {
		public HandlerNullException() {
			super("Handler is null");
		}
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {

	}

	@Override
	public void onLowMemory() {

	}

	@Override
	public void onKeyboardShown(int keyboardHeight) {

	}

	@Override
	public void onKeyboardHidden() {

	}

	@Override
	public void onActivityResult2(long requestCode, int resultCode, Intent data) {

	}
}
