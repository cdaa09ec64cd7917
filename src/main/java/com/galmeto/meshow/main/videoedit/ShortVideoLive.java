/*
 * Drives short-video recording on top of the push-video base. Public calls queue work on
 * taskThread, the do* methods act on the engine under recordLock, and results go back to the
 * listener as Runnables posted through handler. recording and paused are the shared state:
 * startRecord needs previewing, pause toggling and stopping need recording, and deleteLastClip
 * only acts while paused. Each switch into pause also queues a cover-frame grab from the engine.
 */
package com.galmeto.meshow.main.videoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.galmeto.engine.kklivepush.KKLiveEngine;
import com.galmeto.engine.push.KKEngine_Push;
import com.galmeto.engine.push.listener.OnPushMessageListener;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.TaskThread;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.kkpush.push.IPushVideoListener;
import com.galmeto.kkpush.push.PushVideoLive;

/**
 * 短视频 录制推流，参考PushVideoLive
 */
public class ShortVideoLive extends PushVideoLive {

	private static final String TAG = "ShortVideoLive";

  /**
   * Set only after the engine accepts startRecord, and cleared by doStopRecord; toggleRecordPause
   * and doStopRecord do nothing while it is false.
   */
  protected boolean recording = false;
	/**
	 * Flipped by toggleRecordPause and reset by doStopRecord; deleteLastClip only acts while it is
	 * true.
	 */
	private boolean paused = false;
	private String localRecordPath;
	/**
	 * Serialises engine start, stop, pause, clip deletion and push stop; Java monitors are
	 * reentrant, so doStartRecord can call doStopRecord while holding it.
	 */
	private final Object recordLock = new Object();

	public ShortVideoLive(Context context, IShortVideoListener listener) {
	    super(context, KKType.LiveScreenType.screenType6, listener);
	}

	@Override
  protected OnPushMessageListener getMessageListener() {
    return null;
  }

  private void toggleRecordPause() {
		Log.logDoTaskMsgIn(TAG, "onChangePauseState *** mIsRecording = " + recording);
		if (recording && engine != null) {
			synchronized (recordLock) {
				paused = !paused;
				// Snapshot for the posted Runnable, which runs later on the handler's thread and
				// must report the state as of this toggle even if paused flips again.
				final boolean isPaused = paused;
				Log.logDoTaskMsgIn(TAG, "onChangePauseState *** 2 **  mIsRecordingPaused = " + paused);
				engine.changePauseState(paused);
				if (paused) {
					// Only a switch into pause queues a frame grab on taskThread; resuming grabs
					// nothing.
					captureFrame();
				}
				postToListener(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							((IShortVideoListener)listener).onRecordingStateChanged(isPaused);
						}
					}
				});
			}
		}
	}
  
	private void captureFrame() {
    taskThread.addTask(new TaskThread.AbstractTask() {
      @Override
      public void execute() {          
        // Runs later on taskThread, so engine and listener are rechecked here; the listener is
        // checked again inside the bitmap callback for the same reason.
        if (engine != null && shouldRetry()) {
          if (listener != null) {
            engine.glCapture(null, new KKLiveEngine.BitmapReadyCallbacks() {
              @Override
              public void onBitmapReady(final Bitmap bitmap) {
                if (listener != null) {
                  ((IShortVideoListener)listener).onCoverCaptured(Bitmap.createBitmap(bitmap));
                }
              }
            }, 10, 0);
          }
        }
      }
    });
  }

	/**
	 * When handler is null the notification is dropped, not queued.
	 */
	private void postToListener(Runnable r) {
		if (handler != null) {
			handler.post(r);
		}
	}

	/**
	 * This guard is only an early check; doStartRecord repeats it on taskThread because state can
	 * change before the task runs.
	 */
	public void startRecord(final String musicPath) {
		Log.logDoTaskMsgIn(TAG, "startRecord ----  ** mIsPreviewing = " + previewing + " ** mIsRecording = " + recording);
		if (previewing && engine != null && !recording) {
			taskThread.addTask(new TaskThread.AbstractTask() {
				@Override
				public void execute() {
					doStartRecord(musicPath);
				}
			});
		}
	}

	public String getLocalRecordPath() {
		return localRecordPath;
	}
	
	public String getFilePath() {
    return beautyStickPath;
  }

	public void stopRecord() {
		Log.logDoTaskMsgIn(TAG, "stopRecord ---- ");
		taskThread.addTask(new TaskThread.AbstractTask() {
			@Override
			public void execute() {
				doStopRecord();
			}
		});
	}
	
	public void deleteLastClip() {
	  taskThread.addTask(new TaskThread.AbstractTask() {
      @Override
      public void execute() {
        // Outside pause, the engine call and the onVideoStopped2 notification are both skipped
        // silently.
        if (engine != null && paused) {
          synchronized (recordLock) {
            engine.delPreVClip();
            postToListener(new Runnable() {
              @Override
              public void run() {
                if (listener != null) {
                  ((IShortVideoListener)listener).onVideoStopped2();
                }
              }
            });
          }
        }
      }
    });
	}
	

	protected void doStopRecord() {
		Log.logDoTaskMsgIn(TAG, "onStopRecord ----  ** mIsRecording = " + recording);
		if (recording && engine != null) {
			synchronized (recordLock) {
				int ret = engine.stopRecord();
				Log.logDoTaskMsgIn(TAG, "onStopPush ---- ret = " + ret);
				// Both flags reset together, so a later pause toggle starts from unpaused.
				recording = false;
				paused = false;
				postToListener(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							((IShortVideoListener)listener).onStopRecord();
						}
					}
				});
			}
		}
	}
	
	@Override
	public void onEngineStarted() {
	  if (engine != null && previewing) {
      // switchCamera's return becomes the current facing and is saved to PushSetting below.
      cameraFacing = ((KKEngine_Push) engine).switchCamera();
      
      // A follow-gift sticker takes precedence; the beauty sticker is applied only when no
      // follow-gift path is set.
      if(followGiftStickPath != null){
      	applyStickPath(followGiftStickPath);
      }else if(beautyStickPath != null){
        applyStickPath(beautyStickPath);
      }
      
      PushSetting.getInstance().setShortVideoCameraId(cameraFacing);
      applyBeautyParams();
      
      if (listener != null) {
        // Facing 1 maps to onEncoderReset, any other value to onBitrateRecovered.
        if (cameraFacing == 1) {
          ((IPushVideoListener)listener).onEncoderReset();
        } else {
          ((IPushVideoListener)listener).onBitrateRecovered();
        }
      }
    }
	}

	public void doStartRecord(final String musicPath) {
		Log.logDoTaskMsgIn(TAG, "onStartRecord ----  ** mIsPreviewing = " + previewing + " ** mEngine = " + engine + " ** mIsRecording = " + recording
				+ " ** musicPath = " + musicPath);
		if (previewing && engine != null && !recording) {
			// TextUtils.isEmpty treats null as empty too, so a null or "" musicPath gives 2 and
			// any other path gives 1.
			final int recordType = TextUtils.isEmpty(musicPath) ? 2 : 1; // 录制模式 【1:包含音乐录制，2:视频录制】
			synchronized (recordLock) {
				createConfig();
				startEngine2();
				int retRt = engine.startRecord(recordType, musicPath, Global.videoRecordDir);
				// A nonzero return skips reading the output path and reports onVideoReady instead
				// of onStartRecord, leaving recording false.
				if (retRt != 0) {
					doStopRecord();
					postToListener(new Runnable() {
						@Override
						public void run() {
							if (listener != null) {
								((IShortVideoListener) listener).onVideoReady();
							}
						}
					});
					return;
				}
				// Read only after a successful start and not cleared on stop, so
				// getLocalRecordPath returns the path of the last started recording.
				localRecordPath = engine.getOutputPath();
				Log.logDoTaskMsgIn(TAG, "onStartRecord ** mLocalRecordPath = " + localRecordPath);
				postToListener(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							((IShortVideoListener) listener).onStartRecord();
						}
					}
				});
				recording = true;
				Log.logHttpReturn(TAG, "918918=======onStartRecord ret = " + retRt);
			}
		}
	}
	
	public void pauseRecord() {
		Log.logDoTaskMsgIn(TAG, "pauseRecord ---- ");
    taskThread.addTask(new TaskThread.AbstractTask() {
      @Override
      public void execute() {
        toggleRecordPause();
      }
    });
  }

	
	
  @Override
  protected void stopPushInternal() {
    Log.logDoTaskMsgIn(TAG, "onStopPush ----  ** mIsPushing = " + pushing);
    if (pushing && engine != null) {
      // Takes recordLock so stopping the push cannot interleave with a record start, stop, pause
      // or clip deletion on the engine.
      synchronized (recordLock) {
        int ret = engine.stopPush();
        Log.logDoTaskMsgIn(TAG, "onStopPush ---- ret = " + ret);
        pushing = false;
      }
    }
  }

  public boolean isRecording() {
    return recording;
  }

}
