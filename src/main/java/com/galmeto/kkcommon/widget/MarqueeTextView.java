package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 跑马灯
 */
public class MarqueeTextView extends TextView implements View.OnClickListener
{
	/**
	 * class name for debug
	 */ 
	public static final String className = MarqueeTextView.class.getSimpleName();

	
	/**
	 * Saved state class for when the marquee's animation needs to be saved
	 */
	public static class SavedState extends BaseSavedState
	{
		/**
		 * Is the marquee animation currently running or not.
		 */
		public boolean isRunning = false;

		/**
		 * current horizontal scroll value
		 */
		public float currentScroll = 0.0f;

		SavedState(Parcelable parcelable) 
		{
			super(parcelable);
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) 
		{
			super.writeToParcel(dest, flags);
			// The Parcel constructor must read in this order: a one-element boolean array, then
			// the float.
			dest.writeBooleanArray(new boolean[] { isRunning });
			dest.writeFloat(currentScroll);
		}

		/**
		 * Parcelable creator
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() 
		{

			@Override
			public SavedState createFromParcel(Parcel in) 
			{
				return new SavedState(in);
			}

			@Override
			public SavedState[] newArray(int size) 
			{
				return new SavedState[size];
			}
		};

		private SavedState(final Parcel in) 
		{
			super(in);
			// readBooleanArray needs an array of the written length, which is 1 here.
			boolean[] values = new boolean[1];
			in.readBooleanArray(values);
			isRunning = values[0];
			currentScroll = in.readFloat();
		}
	}
	
	/**
	 * reset position
	 */
	protected float resetX = 0;

	/**
	 * vertical offset for text
	 */
	protected float verticalOffset = 0; 
	
	/**
	 * horizontal scrolling value
	 */
	protected float scrollX = 0; 
	
	/**
	 * for text drawing
	 */
	protected float baselineY = 0;
	
	/**
	 * for text drawing
	 */
	protected float startX = 0;
	
	/**
	 * total text length
	 */
	protected float textWidth = 0.0f;  
	
	/**
	 * for marquee running or stopped
	 */
	protected boolean running = false; 
	
	/**
	 * paint for text drawing
	 */
	protected Paint paint = null;
	
	/**
	 * current text
	 */
	protected CharSequence text = "";


	/**
	 * pixels scrolled per frame
	 */
	int speed = 1;

	
	/**
	 * ctor
	 * @param context
	 * @param attrs
	 */
	public MarqueeTextView(final Context context, final AttributeSet attrs) 
	{
		super(context, attrs);
		initView();
	}

	/**
	 * ctor
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public MarqueeTextView(final Context context, final AttributeSet attrs, final int defStyle) 
	{
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * initialize view
	 */
	private void initView() 
	{
		// The view is its own click listener, so a tap toggles scrolling. Setting another
		// OnClickListener replaces that toggle.
		setOnClickListener(this);
		paint = getPaint();
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View arg0) 
	{
		if (running) 
		{
			stopScrolling();
		} 
		else 
		{
			startScrolling();
		}

	}
	
	/* (non-Javadoc)
	 * @see android.widget.TextView#onDraw(android.graphics.Canvas)
	 */
	@Override
	public void onDraw(Canvas canvas) 
	{
		// Draws the text itself instead of calling super.onDraw, shifted left by scrollX.
		canvas.drawText(text, 0, text.length(), startX - scrollX , baselineY, paint);
		if (!running) 
		{
			return;
		}
		// Example: speed 2, textWidth 300, resetX 0. After 151 frames scrollX reaches 302 and
		// jumps back to 0.
		scrollX += speed;
		if (scrollX > textWidth) 
		{
			scrollX = resetX;
		}
		// Invalidating from onDraw keeps frames coming only while running; stopScrolling ends the
		// loop after one more frame.
		invalidate();
	}
	
	/* (non-Javadoc)
	 * @see android.widget.TextView#onRestoreInstanceState(android.os.Parcelable)
	 */
	@Override
	public void onRestoreInstanceState(final Parcelable state) 
	{
		if (state instanceof SavedState) 
		{
			final SavedState savedState = (SavedState) state;
			super.onRestoreInstanceState(savedState.getSuperState());
			// Restores only the offset and the running flag. With running true, the next onDraw
			// resumes the loop.
			scrollX = savedState.currentScroll;
			running = savedState.isRunning;
		} 
		else 
		{
			super.onRestoreInstanceState(state);
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.TextView#onSaveInstanceState()
	 */
	@Override
	public Parcelable onSaveInstanceState() 
	{
		SavedState state = new SavedState(super.onSaveInstanceState());
		state.currentScroll = scrollX;
		state.isRunning = running;
		return state;
	}
	
	/**
	 * set scroll speed
	 * @param pSpeed speed
	 */
	public void setSpeed(final int pSpeed) 
	{
		// Pixels per frame, so the on-screen speed follows the frame rate.
		this.speed = pSpeed;
	}

	/**
	 * stops marquee text scrolling
	 */
	public void stopScrolling() 
	{
		running = false;
		invalidate();
	}

	/**
	 * starts marquee text scrolling
	 */
	public void startScrolling() 
	{
		running = true;
		invalidate();
	}
}
