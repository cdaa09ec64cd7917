/*
 * Draws a sliding on/off switch from bitmaps and keeps its own checked flag in place of the
 * CheckBox state. The constructor reads the colorStyle attribute, then initView decodes the track,
 * mask, frame and thumb images and derives the thumb's two end positions from their widths. Touch
 * events drag the thumb between those ends. A release either posts a click or animates to the
 * nearer end, and the animation loop steps the position each frame until an end is reached, then
 * applies the state through setChecked after a short delay. setChecked notifies the public
 * listener and then the widget listener, while setCheckedWithOutListener moves the thumb silently.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.galmeto.kkcommon.R;

import java.io.IOException;
import java.io.InputStream;

public class SwitchButton extends CheckBox {
   private String colorStyle;
   private Paint paint;
   private Bitmap pressedBitmap;
   private Bitmap releasedBitmap;
   /**
    * Thumb image drawn now: swapped to pressedBitmap on touch-down while enabled and back to
    * releasedBitmap on release.
    */
   private Bitmap currentThumb;
   private Bitmap maskBitmap;
   private Bitmap backgroundBitmap;
   private Bitmap offBackground;
   private float thumbWidth;
   private float backgroundWidth;
   private float backgroundHeight;
   /**
    * Left edge used to draw both the thumb and the mask, derived from thumbPosition by
    * computeThumbX.
    */
   private float thumbX;
   private RectF bounds;
   private BitmapFactory.Options decodeOptions;
   private PorterDuffXfermode srcInMode;
   private final int maxAlpha;
   /**
    * Layer opacity used by onDraw: maxAlpha 255 when enabled, 127 when disabled.
    */
   private int alpha;
   private float topOffset;
   private final float baseTopOffsetDp;
   private boolean checked;
   private final float baseDistanceDp;
   private SwitchButton.PerformClick performClickRunnable;
   private int clickTimeout;
   private int touchSlop;
   private boolean movedToOn;
   /**
    * Thumb centre in pixels along the track, kept between offPosition and onPosition.
    */
   private float thumbPosition;
   /**
    * Working position while animating, seeded from thumbPosition so a release continues from
    * wherever the drag left the thumb.
    */
   private float animatedPosition;
   private float onPosition;
   private float offPosition;
   /**
    * Guards setChecked so that a listener which changes the state again still moves the thumb, but
    * starts no nested round of notifications.
    */
   private boolean notifying;
   private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
   private CompoundButton.OnCheckedChangeListener widgetCheckedListener;
   private boolean animating;
   private float downX;
   private float downY;
   private float downThumbX;
   /**
    * Signed speed in pixels per second: positive moves toward on, negative toward off.
    */
   private float animationSpeed;
   private float animationDistance;
   private ViewParent parentView;

   public SwitchButton(Context context, AttributeSet attrs) {
      this(context, attrs, android.R.attr.checkboxStyle);
   }

   public SwitchButton(final Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.alpha = this.maxAlpha = 255;
      this.checked = false;
      this.baseDistanceDp = 350.0F;
      this.baseTopOffsetDp = 15.0F;
      TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
      this.colorStyle = ta.getString(R.styleable.SwitchButton_colorStyle);
      ta.recycle();
      this.initView(context);
   }

   private void initView(Context context) {
      this.paint = new Paint();
      this.paint.setColor(-1);
      context.getResources();
      // A release counts as a tap only if it comes sooner than this many milliseconds after the
      // down event.
      this.clickTimeout = ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout();
      this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
      this.decodeOptions = new BitmapFactory.Options();
      this.decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
      this.decodeOptions.inPurgeable = true;
      this.decodeOptions.inInputShareable = true;
      int maskResId = R.drawable.switch_mask_default;
      if (TextUtils.equals("yellow", this.colorStyle)) {
         maskResId = R.drawable.switch_mask_yellow;
      } else if (TextUtils.equals("red", this.colorStyle)) {
         maskResId = R.drawable.switch_mask_red;
      }

      this.maskBitmap = this.decodeRawResource(context, maskResId);
      this.pressedBitmap = this.decodeRawResource(context, R.drawable.switch_thumb_pressed);
      this.releasedBitmap = this.decodeRawResource(context, R.drawable.switch_thumb_normal);
      this.offBackground = this.decodeRawResource(context, R.drawable.switch_frame);
      this.backgroundBitmap = this.decodeRawResource(context, R.drawable.switch_background);
      this.currentThumb = this.releasedBitmap;
      this.thumbWidth = (float)this.pressedBitmap.getWidth();
      this.backgroundWidth = (float)this.backgroundBitmap.getWidth();
      this.backgroundHeight = (float)this.backgroundBitmap.getHeight();
      // Positions are thumb centres: with a 100 px track and a 40 px thumb, off is 20 and on is
      // 80.
      this.onPosition = this.backgroundWidth - this.thumbWidth / 2.0F;
      this.offPosition = this.thumbWidth / 2.0F;
      float position = this.checked ? this.onPosition : this.offPosition;
      this.thumbPosition = position;
      this.thumbX = this.computeThumbX(position);
      float density = this.getResources().getDisplayMetrics().density;
      // Dp values are converted to whole pixels with rounding: at density 2 the animation runs at
      // 700 px per second and the top margin is 30 px.
      this.animationDistance = (float)((int)(density * 350.0F + 0.5F));
      this.topOffset = (float)((int)(density * 15.0F + 0.5F));
      // Layer bounds for onDraw cover the track exactly where it is drawn, shifted down by
      // topOffset.
      this.bounds = new RectF(0.0F, this.topOffset, (float)this.backgroundBitmap.getWidth(), (float)(this.backgroundBitmap.getHeight() + (int)this.topOffset));
      this.srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
   }

   /**
    * Opens the resource as a raw stream and decodes it with decodeOptions; the stream is closed
    * even if decoding throws, and a failure to close is ignored.
    */
   private Bitmap decodeRawResource(Context context, int resId) {
      InputStream in = context.getResources().openRawResource(resId);
      try {
         return BitmapFactory.decodeStream(in, null, this.decodeOptions);
      } finally {
         try {
            in.close();
         } catch (IOException e) {
         }
      }
   }

   public boolean isChecked() {
      return this.checked;
   }

   /**
    * Posts setChecked to run 10 ms later rather than calling it inside the animation step.
    */
   private void setCheckedDelayed(final boolean checked) {
      this.postDelayed(new Runnable() {
         public void run() {
            SwitchButton.this.setChecked(checked);
         }
      }, 10L);
   }

   private void setThumbPosition(float position) {
      this.thumbPosition = position;
      this.thumbX = this.computeThumbX(position);
      this.invalidate();
   }

   /**
    * Stops the parent, such as a scrolling container, from taking over the gesture once the switch
    * is touched.
    */
   private void disallowParentIntercept() {
      this.parentView = this.getParent();
      if (this.parentView != null) {
         this.parentView.requestDisallowInterceptTouchEvent(true);
      }

   }

   /**
    * Advances one nominal 16 ms frame: at 700 px/s that is 11.2 px. Reaching or passing an end
    * stops the loop, pins the position to that end and schedules setChecked, and the thumb is
    * still drawn at the pinned position.
    */
   private void stepAnimation() {
      this.animatedPosition += this.animationSpeed * 16.0F / 1000.0F;
      if (this.animatedPosition >= this.onPosition) {
         this.stopAnimation();
         this.animatedPosition = this.onPosition;
         this.setCheckedDelayed(true);
      } else if (this.animatedPosition <= this.offPosition) {
         this.stopAnimation();
         this.animatedPosition = this.offPosition;
         this.setCheckedDelayed(false);
      }

      this.setThumbPosition(this.animatedPosition);
   }

   /**
    * Turns a centre position into the left edge for drawing, one extra pixel to the left: centre
    * 20 with a 40 px thumb gives -1.
    */
   private float computeThumbX(float position) {
      return position - this.thumbWidth / 2.0F - 1.0F;
   }

   /**
    * Starts from the current thumbPosition and runs the first step at once; later steps come
    * through SwitchAnimation.
    */
   private void startAnimation(boolean checked) {
      this.animating = true;
      this.animationSpeed = checked ? this.animationDistance : -this.animationDistance;
      this.animatedPosition = this.thumbPosition;
      (new SwitchAnimation()).run();
   }

   private void stopAnimation() {
      this.animating = false;
   }

   protected void onDraw(Canvas canvas) {
      // Clip the colored track to the background shape, then draw the frame and thumb on top
      canvas.saveLayerAlpha(this.bounds, this.alpha, 31);
      canvas.drawBitmap(this.backgroundBitmap, 0.0F, this.topOffset, this.paint);
      this.paint.setXfermode(this.srcInMode);
      canvas.drawBitmap(this.maskBitmap, this.thumbX, this.topOffset, this.paint);
      this.paint.setXfermode(null);
      canvas.drawBitmap(this.offBackground, 0.0F, this.topOffset, this.paint);
      canvas.drawBitmap(this.currentThumb, this.thumbX, this.topOffset, this.paint);
      canvas.restore();
   }

   /**
    * Size comes only from the track bitmap and ignores the measure specs; topOffset is added above
    * and below, so a 40 px track at density 2 measures 100 px high.
    */
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      this.setMeasuredDimension((int)this.backgroundWidth, (int)(this.backgroundHeight + this.topOffset * 2.0F));
   }

   public boolean onTouchEvent(MotionEvent event) {
      int action = event.getAction();
      float deltaX = event.getX();
      float deltaY = event.getY();
      // diffX and diffY only mean something on move and up, after the down event has set downX and
      // downY.
      float diffX = Math.abs(deltaX - this.downX);
      float diffY = Math.abs(deltaY - this.downY);
      switch(action) {
      // 0, 1 and 2 are MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE.
      case 0:
         this.disallowParentIntercept();
         this.downX = deltaX;
         this.downY = deltaY;
         this.currentThumb = this.isEnabled() ? this.pressedBitmap : this.releasedBitmap;
         // Drags are measured from the end the thumb rests on, not from where the finger touched
         // the thumb.
         this.downThumbX = this.checked ? this.onPosition : this.offPosition;
         this.movedToOn = !this.checked;
         break;
      case 1:
         this.currentThumb = this.releasedBitmap;
         long time = event.getEventTime() - event.getDownTime();
         // Movement of touchSlop or more on either axis, or a press held for clickTimeout or
         // longer, is treated as a drag; anything shorter is a click that toggles.
         if (diffY >= (float)this.touchSlop || diffX >= (float)this.touchSlop || time >= (long)this.clickTimeout) {
            // movedToOn is reset on down and updated by move events.
            this.startAnimation(!this.movedToOn);
            break;
         }

         if (this.performClickRunnable == null) {
            this.performClickRunnable = new SwitchButton.PerformClick();
         }

         // post fails when the view has no attached handler, so the click then runs directly.
         if (!this.post(this.performClickRunnable)) {
            this.performClick();
         }
         break;
      case 2:
         event.getEventTime();
         event.getDownTime();
         // Example with off at 20 and on at 80: resting off and dragging 50 px right gives 70,
         // while dragging 80 px gives 100, which is clamped to 80.
         this.thumbPosition = this.downThumbX + event.getX() - this.downX;
         if (this.thumbPosition <= this.offPosition) {
            this.thumbPosition = this.offPosition;
         }

         if (this.thumbPosition >= this.onPosition) {
            this.thumbPosition = this.onPosition;
         }

         // movedToOn is set while the thumb sits below the midpoint, nearer the off end, and the
         // release then animates to off. With ends at 20 and 100, that means below 60.
         this.movedToOn = this.thumbPosition < this.offPosition + (this.onPosition - this.offPosition) / 2.0F;
         this.thumbX = this.computeThumbX(this.thumbPosition);
      }

      this.invalidate();
      // Returning false while disabled means the view does not receive the rest of the gesture.
      return this.isEnabled();
   }

   public void setEnabled(boolean enabled) {
      this.alpha = enabled ? this.maxAlpha : 127;
      super.setEnabled(enabled);
   }

   public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
      this.onCheckedChangeListener = onCheckedChangeListener;
   }

   /**
    * Package-level second listener, notified after the public one.
    */
   void setOnCheckedChangeWidgetListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
      this.widgetCheckedListener = onCheckedChangeListener;
   }

   /**
    * Animates toward the opposite state instead of toggling at once; the new state is applied only
    * when the animation reaches an end.
    */
   public boolean performClick() {
      this.startAnimation(!this.checked);
      return true;
   }

   public void toggle() {
      this.setChecked(!this.checked);
   }

   /**
    * Only a real change moves the thumb and notifies. If an animation ends on the state already
    * held, for example a drag released back on the same side, nothing is reported.
    */
   public void setChecked(boolean checked) {
      if (this.checked != checked) {
         this.checked = checked;
         this.thumbPosition = checked ? this.onPosition : this.offPosition;
         this.thumbX = this.computeThumbX(this.thumbPosition);
         this.invalidate();
         if (!this.notifying) {
            this.notifying = true;
            if (this.onCheckedChangeListener != null) {
               this.onCheckedChangeListener.onCheckedChanged(this, this.checked);
            }

            if (this.widgetCheckedListener != null) {
               this.widgetCheckedListener.onCheckedChanged(this, this.checked);
            }

            this.notifying = false;
         }
      }

   }

   /**
    * Same thumb update as setChecked, but neither listener is called.
    */
   public void setCheckedWithOutListener(boolean checked) {
      if (this.checked != checked) {
         this.checked = checked;
         this.thumbPosition = checked ? this.onPosition : this.offPosition;
         this.thumbX = this.computeThumbX(this.thumbPosition);
         this.invalidate();
      }

   }

   /**
    * Frame loop: each run does one step and passes itself to
    * FrameAnimationController.requestAnimationFrame. Once stopAnimation clears animating, the next
    * run returns without stepping.
    */
   private final class SwitchAnimation implements Runnable {
      public void run() {
         if (!SwitchButton.this.animating) {
            return;
         }

         SwitchButton.this.stepAnimation();
         FrameAnimationController.requestAnimationFrame(this);
      }
   }

   /**
    * Lets the tap's performClick run after the current touch event has been handled.
    */
   private final class PerformClick implements Runnable {
      public void run() {
         SwitchButton.this.performClick();
      }
   }
}
