/*
 * A full-screen popup for screenshots and screen recording; while recording, a modal dialog shows
 * a blinking indicator, the elapsed time and a progress bar. Clicking the record icon flips the
 * shared recording flag, as does long-pressing it and then releasing. setRecordingState then swaps
 * the popup controls for the dialog, and the listener gets the new state plus the elapsed
 * milliseconds. startCapture starts a Timer that increments elapsedTicks every 100 ms on its own
 * thread. Each tick is posted to uiHandler, which updates the dialog or calls stopCapture once 30
 * seconds are reached.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.MeshowRoomScreenCaptureManager;

import java.util.Timer;
import java.util.TimerTask;

public class RoomCaptureSelectPop extends BaseFullPopWindow {

    private View contentView;
    private Context context;
    private View recordingView;
    private ImageView recordIcon;
    private View closeView;
    private Handler uiHandler;
    private ProgressDialog progressDialog;
    private View captureButton;
    private MeshowRoomScreenCaptureManager.CapturePopupListener captureListener;
    private boolean recording;
    private Timer progressTimer;
    private TimerTask progressTask;
    /**
     * Written on the Timer thread and read on the UI thread, hence volatile; one tick is 100 ms
     * and it is reset to 0 each time recording starts.
     */
    private volatile int elapsedTicks;
    /**
     * Set by a long press and cleared on every ACTION_DOWN, so the click that still follows the
     * release of a long press can be ignored.
     */
    private boolean longPressed;

    /**
     * Width and height of -1 are MATCH_PARENT; the delegated constructor stores contentView, so
     * bindViews can only run after it returns.
     */
    public RoomCaptureSelectPop(Context context, Handler handler, MeshowRoomScreenCaptureManager.CapturePopupListener l) {
        this(context, LayoutInflater.from(context).inflate(R.layout.o0o, null), -1, -1, true);
        this.context = context;
        this.uiHandler = handler;
        this.captureListener = l;
        this.bindViews(contentView);
    }

    /**
     * Starting hides the popup controls and shows the dialog but does not start the timer;
     * stopping restores the controls, cancels the timer and dismisses the dialog.
     */
    private void setRecordingState(boolean start) {
        if (start) {
            closeView.setVisibility(View.GONE);
            captureButton.setVisibility(View.GONE);
            recordingView.setVisibility(View.GONE);
            recordIcon.setImageResource(R.drawable.O8OOo0);
            if (null == progressDialog) {
                progressDialog = new ProgressDialog(context);
            }
            progressDialog.showProgress();
            // The dialog and the 30-second cutoff count from zero for every new recording.
            elapsedTicks = 0;
        } else {
            // The whole content is made visible again because setContentVisible may have hidden
            // it.
            contentView.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.VISIBLE);
            captureButton.setVisibility(View.VISIBLE);
            recordingView.setVisibility(View.VISIBLE);
            recordIcon.setImageResource(R.drawable.〇oo0〇);
            // stopTimers nulls progressTask, so ticks already posted to uiHandler see a different
            // task and do nothing.
            stopTimers();
            if (null != progressDialog) {
                progressDialog.dismissDialog();
            }
        }
    }

    /**
     * An inner class: it reads the outer recording flag, calls stopCapture, and binds the same
     * record listeners to its own icon, so the dialog and the popup share one recording state.
     */
    class ProgressDialog extends Dialog {

        private Animation blinkAnimation;
        private ProgressBar progressBar;
        private TextView timeText;
        private ImageView spinnerView;
        private View dialogView;
        private ImageView iconView;

        public ProgressDialog(Context context) {
            this(context, LayoutInflater.from(context).inflate(R.layout.〇〇〇, null));
            bindViews(dialogView);
        }

        private void clearBlink() {
            if (spinnerView == null) return;
            spinnerView.clearAnimation();
        }

        private void bindViews(View contentView) {
            progressBar = contentView.findViewById(R.id.o〇o〇8〇880);
            // 300 ticks of 100 ms each, the same 30-second limit the timer enforces.
            progressBar.setMax(30 * 10);
            spinnerView = contentView.findViewById(R.id.O0〇o);
            timeText = contentView.findViewById(R.id.Oo〇o0880〇);
            iconView = contentView.findViewById(R.id.O0O0〇〇0〇o);
            bindRecordListeners(iconView);
        }

        private void startBlink() {
            if (spinnerView == null) return;
            if (blinkAnimation == null) {
                // Fades fully out and back, each way lasting about half a second, until clearBlink
                // removes it.
                blinkAnimation = new AlphaAnimation(1f, 0f);
                blinkAnimation.setDuration(497);
                blinkAnimation.setRepeatCount(Animation.INFINITE);
                blinkAnimation.setRepeatMode(Animation.REVERSE);
            }
            spinnerView.setAnimation(blinkAnimation);
            blinkAnimation.start();
        }

        public ProgressDialog(Context context, View contentView) {
            super(context, R.style.O〇8O08OOo);
            this.setCanceledOnTouchOutside(false);
            // Being non-cancelable, a back press does not close the dialog by itself;
            // onBackPressed ends the recording instead, and that closes the dialog.
            this.setCancelable(false);
            this.setContentView(contentView);
            dialogView = contentView;
        }

        public void dismissDialog() {
            clearBlink();
            this.dismiss();
        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
            if (recording) {
                stopCapture();
            }
        }

        /**
         * pos is a tick count: 125 ticks give 12 seconds and "00:12", while 45 ticks give "00:04".
         * The text never passes "00:29" because the capture stops at tick 300.
         */
        public void updateProgress(int pos) {
            if (timeText == null) return;
            int sec = pos * 100 / 1000;
            timeText.setText((sec < 10) ? "00:0" + sec : "00:" + sec);
            progressBar.setProgress(pos);
        }

        public void showProgress() {
            this.show();
            updateProgress(0);
            startBlink();
        }
    }

    /**
     * Reuses an existing task; only stopTimers clears it, because a cancelled TimerTask cannot be
     * scheduled again.
     */
    private void createProgressTask() {
        if (progressTask != null) {
            return;
        }
        progressTask = new TimerTask() {
            @Override
            public void run() {
                // Kept so the posted Runnable can tell whether this task was cancelled or replaced
                // before it ran.
                final TimerTask task = this;
                ++elapsedTicks;
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ticks posted before this task was cancelled are ignored.
                        if (progressTask != task) {
                            return;
                        }
                        // Each tick is 100 ms; recording stops after 30 seconds.
                        if (elapsedTicks * 100 >= 30 * 1000) {
                            stopCapture();
                        } else {
                            progressDialog.updateProgress(elapsedTicks);
                        }
                    }
                });
            }
        };
    }

    /**
     * Both fields are nulled because a cancelled Timer cannot be reused, so the next startTimer
     * builds a fresh pair.
     */
    private void stopTimers() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    private void bindViews(View contentView) {
        recordingView = contentView.findViewById(R.id.o〇8O08〇);
        recordIcon = contentView.findViewById(R.id.O0O0〇〇0〇o);
        closeView = contentView.findViewById(R.id.〇O0〇Oo008);
        captureButton = contentView.findViewById(R.id.o8〇0〇0〇Oo);
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeshowUtilActionEvent.insertNormalPage(context, "98", "9803");
                if (null != captureListener) {
                    captureListener.onScreenshotStart();
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MeshowUtilActionEvent.insertNormalPage(context, "98", "9802");
                dismiss();
            }
        });
        bindRecordListeners(recordIcon);
    }

    /**
     * Binds the same three listeners to the popup icon and the dialog icon, so either one can
     * start or stop a recording.
     */
    private void bindRecordListeners(View recordView) {
        recordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (longPressed) return;
                if (recording) {
                    // A stop click is ignored until at least 2 ticks (200 ms) have passed since
                    // the start.
                    if (elapsedTicks < 2) return;
                }
                recording = !recording;
                MeshowUtilActionEvent.insertNormalPage(context, "98", recording ? "9804" : "9805");
                setRecordingState(recording);
                if (null != captureListener) {
                    // The listener gets milliseconds: for example, 57 ticks are reported as 5700.
                    captureListener.onRecordToggle(recording, elapsedTicks * 100);
                }
            }
        });
        recordView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int act = event.getAction();
                if (act == MotionEvent.ACTION_DOWN) {
                    longPressed = false;
                } else if (act == MotionEvent.ACTION_UP) {
                    // Touch runs before the view's own click handling, so by the time the click
                    // fires the recording has already stopped here, and longPressed makes the
                    // click return early.
                    if (longPressed && recording) {
                        recording = !recording;
                        MeshowUtilActionEvent.insertNormalPage(context, "98", "9805");
                        setRecordingState(recording);
                        if (null != captureListener) {
                            captureListener.onRecordToggle(recording, elapsedTicks * 100);
                        }
                    }
                }
                // Not consuming the event lets the view go on to detect its long click and click.
                return false;
            }
        });
        recordView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (recording) {
                    // Returning false leaves the press unconsumed, so a click still follows;
                    // longPressed marks that click to be skipped.
                    return false;
                }
                longPressed = true;
                recording = !recording;
                MeshowUtilActionEvent.insertNormalPage(context, "98", "9804");
                setRecordingState(recording);
                if (null != captureListener) {
                    captureListener.onRecordToggle(recording, elapsedTicks * 100);
                }
                return false;
            }
        });
    }

    private void startTimer() {
        if (progressTimer == null) {
            progressTimer = new Timer();
        }
        createProgressTask();
        if (null != progressTimer && progressTask != null) {
            // The first tick runs at once, then one every 100 ms.
            progressTimer.scheduleAtFixedRate(progressTask, 0, 100);
        }
    }

    public void startCapture() {
        startTimer();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Used by the timeout and the dialog's back press; it reports the final elapsed milliseconds.
     */
    public void stopCapture() {
        recording = false;
        setRecordingState(false);
        if (null != captureListener) {
            captureListener.onRecordToggle(false, elapsedTicks * 100);
        }
    }

    public void setContentVisible(boolean visible) {
        if (contentView == null) {
            return;
        }
        // INVISIBLE keeps the layout space, unlike GONE.
        contentView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public RoomCaptureSelectPop(Context context, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        setFocusable(true);
        setOutsideTouchable(false);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // Every dismissal, including the close button, calls the listener's onRecordStart.
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != captureListener) {
                    captureListener.onRecordStart();
                }
            }
        });
        this.contentView = contentView;
    }
}
