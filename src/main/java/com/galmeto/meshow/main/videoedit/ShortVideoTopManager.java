/*
 * Controls the top bar of the short-video recorder, wiring the close, next-step, camera, flash,
 * timer and music buttons to a ShortVideoTopListener. It changes which buttons are enabled or
 * visible as refreshState moves between states 0 to 3. The right button column and the close
 * button slide out of view and back with two lazily built animators that cancel each other. A
 * floating tip is shown by showFloatTip and hidden by a delayed handler message. elapsedTime is
 * pushed in from outside and only decides whether the next-step button is drawn selected.
 */
package com.galmeto.meshow.main.videoedit;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.kkcommon.util.AniEndListener;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.meshow.R;

public class ShortVideoTopManager implements View.OnClickListener {

	private static final String TAG = ShortVideoTopManager.class.getSimpleName();

	/**
	 * Last state applied by refreshState; it starts at 0, so refreshState(0) on a fresh instance
	 * changes nothing.
	 */
	private int currentState = 0;
	
	private Context context;
	
	private View closeBtn;
	private TextView nextStepBtn;
	private ImageView switchCameraBtn;
	private ImageView switchFlashBtn;
	private ImageView timerBtn;
	private ImageView chooseMusicBtn;
	private TextView floatTip;
	private ImageView pauseFrameCover;

	/**
	 * True when the bars are on screen or animating in; flipped before each animation starts, so a
	 * repeated show or hide call returns early.
	 */
	private boolean shown = true;
	private boolean timerOn = false;
	private long elapsedTime = 0;

	private View rightRoot;
	
	private ValueAnimator showAnimator;
	private ValueAnimator hideAnimator;
	
	private ShortVideoTopListener topListener;
	
	/**
	 * Created without a Looper, so it binds to the thread that builds this object; message 1 hides
	 * the tip.
	 */
	private Handler tipHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (floatTip.getVisibility() != View.GONE) {
				  floatTip.setVisibility(View.GONE);
				}
			}
		}
	};

	public ShortVideoTopManager(Context context, View root, ShortVideoTopListener l) {
		this.context = context;
		topListener = l;
		
		rightRoot = root.findViewById(R.id.top_right_root);
		closeBtn = root.findViewById(R.id.close_btn);
		closeBtn.setOnClickListener(this);
		nextStepBtn = rightRoot.findViewById(R.id.next_step);
		nextStepBtn.setOnClickListener(this);
		switchCameraBtn = rightRoot.findViewById(R.id.swtich_camera_btn);
		switchCameraBtn.setOnClickListener(this);
		switchFlashBtn = rightRoot.findViewById(R.id.swtich_flash_btn);
    switchFlashBtn.setOnClickListener(this);
    timerBtn = rightRoot.findViewById(R.id.timer_btn);
    timerBtn.setOnClickListener(this);
    chooseMusicBtn = rightRoot.findViewById(R.id.choose_music_btn);
    chooseMusicBtn.setOnClickListener(this);
    setMusicButtonVisible(true);
    floatTip = root.findViewById(R.id.float_tip);
    pauseFrameCover = root.findViewById(R.id.short_video_pause_frame_cover);
    
    // The flash button starts enabled only when isFrontCamera() reports false; see
    // updateFlashButton.
    updateFlashButton(PushSetting.getInstance().isFrontCamera());
	}
	
	private void setMusicButtonVisible(boolean visible) {
	  if (chooseMusicBtn == null) {
	    return;
	  }
	  chooseMusicBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

  private void animateHide() {
    Log.info(TAG, "hide ** mIsCurrentShow = " + shown + " ** mHideAnim = " + hideAnimator);
    if (!shown) {
      return;
    }
    // A hide already running is left alone; a running show is cancelled so the two never drive the
    // views at once.
    if ((hideAnimator != null && hideAnimator.isRunning())) {
      return;
    }
    if (showAnimator != null && showAnimator.isRunning()) {
      showAnimator.cancel();
    }
    shown = false;
    // Computed on every call but used only when the animator is first built, so the slide distance
    // stays fixed from then on.
    int width = Util.dpToPx2(85.0f);
    Log.info(TAG, "hide ** width = " + width);
    if (hideAnimator == null) {
      hideAnimator = ValueAnimator.ofFloat(0, width);
      hideAnimator.setDuration(300);
      hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          Float y = (Float) animation.getAnimatedValue();
          rightRoot.setTranslationX(y);
          // The right column moves right and the close button left by the same amount, pushing
          // both toward the screen edges.
          closeBtn.setTranslationX(-y);
        }
      });
      hideAnimator.addListener(new AniEndListener() {
        @Override
        public void onAnimationCancel(Animator animation) {
          rightRoot.setTranslationX(0);
          closeBtn.setTranslationX(0);
        }
        @Override
        public void onAnimationEnd(Animator animation) {
        }
      });
    }
    
    hideAnimator.start();
  }
  
  private void setNextStepVisible(boolean visible) {
    if (visible) {
      setMusicButtonVisible(false);
      nextStepBtn.setVisibility(View.VISIBLE);

      // With elapsedTime 3000 the button is selected; at 5000 or more it is not.
      if (elapsedTime < 5 * 1000) {
        nextStepBtn.setSelected(true);
      } else {
        nextStepBtn.setSelected(false);
      }
    } else {
      nextStepBtn.setVisibility(View.GONE);
      setMusicButtonVisible(true);
    }
  }

  private void updateTimerIcon() {
    timerBtn.setImageResource(timerOn ? 
        R.drawable.kk_meshow_short_video_timer_on_btn_bg : 
        R.drawable.kk_meshow_short_video_timer_off_btn_bg);
  }
  
  private void animateShow() {
    Log.info(TAG, "show ** mIsCurrentShow = " + shown + " ** mShowAnim = " + showAnimator);
    if (shown) {
      return;
    }
    if (showAnimator != null && showAnimator.isRunning()) {
      return;
    }
    if (hideAnimator != null && hideAnimator.isRunning()) {
      hideAnimator.cancel();
    }
    shown = true;
    final int width = Util.dpToPx2(85.0f);
    Log.info(TAG, "show ** width = " + width);
    if (showAnimator == null) {
      showAnimator = ValueAnimator.ofFloat(width, 0);
      showAnimator.setDuration(300);
      showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          Float y = (Float) animation.getAnimatedValue();
          rightRoot.setTranslationX(y);
          closeBtn.setTranslationX(-y);
        }
      });
      showAnimator.addListener(new AniEndListener() {
        @Override
        public void onAnimationCancel(Animator animation) {
          // When animateHide cancels this, both views snap out by width, the hide animation's end
          // offset.
          rightRoot.setTranslationX(width);
          closeBtn.setTranslationX(-width);
        }
        @Override
        public void onAnimationEnd(Animator animation) {
        }
      });
    }

    showAnimator.start();
  }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.close_btn) {
		  if (topListener != null) {
		    topListener.onCloseClicked();
		  }
		} else if (id == R.id.next_step) {
		  if (topListener != null) {
        topListener.onNextStep();
      }
		} else if (id == R.id.swtich_camera_btn) {
		  if (topListener != null) {
        topListener.onSwitchCamera();
      }
		} else if (id == R.id.swtich_flash_btn) {
		  if (topListener != null) {
        topListener.onSwitchFlash();
      }
		} else if (id == R.id.timer_btn) {
		  // The timer is toggled here rather than reported to the listener; isTimerOn exposes its
		  // state.
		  toggleTimer();
		} else if (id == R.id.choose_music_btn) {
		  if (topListener != null) {
        topListener.onChooseMusic();
      }
		}
	}
	
	private void toggleTimer() {
    timerOn = !timerOn;
    updateTimerIcon();
    showFloatTip(timerOn ? context.getResources().getString(R.string.kk_meshow_short_video_timer_on) :
        context.getResources().getString(R.string.kk_meshow_short_video_timer_off), false);
	}

  public void refreshState(int state) {
    Log.info(TAG, "refreshState ** state = " + state + " ** mCurrentState = " + this.currentState);
    // Values outside 0..3 and repeats of the current state are ignored, so views are only touched
    // on a real change.
    if (state < 0 || state > 3) {
      return;
    }
    if (currentState == state) {
      return;
    }

    currentState = state;
    switch (currentState) {
    case 0: {
      timerBtn.setEnabled(true);
      chooseMusicBtn.setEnabled(true);
      setNextStepVisible(false);
      pauseFrameCover.setVisibility(View.GONE);
      animateShow();
      break;
    }
    // State 1 is the only one that disables the timer button and slides the bars out.
    case 1: {
      timerBtn.setEnabled(false);
      chooseMusicBtn.setEnabled(false);
      setNextStepVisible(true);
      pauseFrameCover.setVisibility(View.GONE);
      animateHide();
      break;
    }
    // Unlike state 3, state 2 leaves pauseFrameCover as it is, so a cover set by showPauseFrame
    // stays visible.
    case 2:
      timerBtn.setEnabled(true);
      chooseMusicBtn.setEnabled(false);
      setNextStepVisible(true);
      animateShow();
      break;
    case 3:
      timerBtn.setEnabled(true);
      chooseMusicBtn.setEnabled(false);
      setNextStepVisible(true);
      pauseFrameCover.setVisibility(View.GONE);
      animateShow();
      break;
    default:
      break;
    }
  }

  /**
   * If the state is already 0, refreshState does nothing, but elapsedTime is still cleared.
   */
  public void resetState() {
    refreshState(0);
    elapsedTime = 0;
  }
  
  public void showPauseFrame(Bitmap cover) {
    // A null cover returns early, keeping whatever image and visibility the cover already had.
    if (cover == null) {
      return;
    }
    if (pauseFrameCover != null) {
      pauseFrameCover.setImageBitmap(cover);
      pauseFrameCover.setVisibility(View.VISIBLE);
    }
  }

  public void updateFlashButton(boolean flashSupported) {
    switchFlashBtn.setImageResource(R.drawable.kk_meshow_short_video_flash_off_btn_bg);
    // The icon is always reset to the off image, and the button is enabled only when the argument
    // is false.
    switchFlashBtn.setEnabled(!flashSupported);
  }
  
	/**
	 * Receives every button click except the timer, which the manager handles itself.
	 */
	public interface ShortVideoTopListener {
    void onCloseClicked();
    void onNextStep();
    void onSwitchCamera();
    void onSwitchFlash();
    void onChooseMusic();
  }

  public void setFlashOn() {
    switchFlashBtn.setImageResource(R.drawable.kk_meshow_short_video_flash_on_btn_bg);
  }
  
  public void hideFloatTip() {
    if (tipHandler != null) {
      tipHandler.removeMessages(1);
    }
    floatTip.setVisibility(View.GONE);
  }
  
  public void showFloatTip(String text, boolean countdown) {
    // Empty or null text returns before the pending hide is cancelled, so an earlier tip still
    // disappears on schedule.
    if (TextUtils.isEmpty(text)) {
      return;
    }
    if (tipHandler != null) {
      tipHandler.removeMessages(1);
    }
    // Countdown text is large on a transparent background; other tips use the smaller framed
    // style.
    if (countdown) {
      floatTip.setBackgroundResource(R.color.transparent);
      floatTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
    } else {
      floatTip.setBackgroundResource(R.drawable.kk_meshow_short_video_timer_float_bg);
      floatTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
    }
    floatTip.setText(text);
    floatTip.setVisibility(View.VISIBLE);
    floatTip.invalidate();
    
    // Each call restarts the 1500 ms delay, so a tip hides 1.5 s after the last showFloatTip call
    // unless hideFloatTip clears it first.
    Message m = tipHandler.obtainMessage();
    m.what = 1;
    tipHandler.sendMessageDelayed(m, 1500);
  }

  public void setMusicChosen(boolean flag) {
    if (flag) {
      chooseMusicBtn.setImageResource(R.drawable.kk_meshow_short_video_music_ok_btn_bg);
    } else {
      chooseMusicBtn.setImageResource(R.drawable.kk_meshow_short_video_music_none_btn_bg);
    }
  }

  public void setFlashOff() {
    switchFlashBtn.setImageResource(R.drawable.kk_meshow_short_video_flash_off_btn_bg);
  }

  public boolean isTimerOn() {
    return timerOn;
  }

  /**
   * Read only when the next-step button is shown, so a new value takes effect at the next state
   * change that calls setNextStepVisible(true).
   */
  public void setElapsedTime(long elapsedTime) {
    this.elapsedTime = elapsedTime;
  }

}
