/*
 * Radio group shown as a segmented control. After inflation it gives the children left, middle and
 * right backgrounds, resets every child's text colour, and colours the first child as checked.
 * Each later check change repeats the reset, colours the newly checked child and forwards the
 * event to the optional segmented listener.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galmeto.meshow.room.R;

public class SegmentedRadioGroup extends RadioGroup {

	private OnSegmentedCheckedChangeListener listener;
	/**
	 * Packs alpha 240 and red, green and blue 197 into one ARGB int, the text colour for unchecked
	 * segments.
	 */
	private int textColor = (240 << 24) + (197 << 16) + (197 << 8) + (197);
	
	
	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init(){
	}
	
	/**
	 * group of radio buttons background settings
	 * 
	 */
	private void updateBackgrounds(){
		
		int childCount = super.getChildCount();
		
		// With two or more children, the ends get the left and right shapes and every child
		// between them gets the middle shape. A single child hides the whole group, and zero
		// children change nothing.
		if(childCount > 1){
			
			// first elements of a radiogroup
			super.getChildAt(0).setBackgroundResource(R.drawable.drawableSegmentLeft);

			for(int i=1;i<childCount-1;i++){
				super.getChildAt(i).setBackgroundResource(R.drawable.drawableSegmentMiddle);
			}
			
			// last
			super.getChildAt(childCount-1).setBackgroundResource(R.drawable.drawableSegmentRight);
		}else if(childCount == 1){
			this.setVisibility(GONE);
		}
	}

	public void setSegmentedCheckedChangeListener(OnSegmentedCheckedChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		updateBackgrounds();
		
		updateTextColors();
		
		if (getChildAt(0) != null){
			TextView first = (TextView) getChildAt(0); 
			first.setTextColor(getResources().getColor(R.color.colorSegmentChecked));
		}
		setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				updateTextColors();
				TextView current = group.findViewById(checkedId); 
				current.setTextColor(getResources().getColor(R.color.colorSegmentChecked));
				if (listener != null) listener.onCheckedChanged2(group,checkedId);
			}
		});
	}

	/**
	 * Every child is cast to TextView, so the group must hold only TextView-based children such as
	 * radio buttons.
	 */
	public void updateTextColors() {

		int count = super.getChildCount();

		for (int index = 0; index < count; index++) {
			TextView radioButton = (TextView) super.getChildAt(index);
			radioButton.setTextColor(textColor);
		}
	}

	public interface OnSegmentedCheckedChangeListener { //simulate RadioGroup.setOnCheckedChangeListener
		public void onCheckedChanged2(RadioGroup group, int checkedId);
	}


}
