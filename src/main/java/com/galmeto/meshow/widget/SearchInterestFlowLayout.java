/*
 * Shows short interest comments as TextViews in a flow line layout, with one click listener shared
 * by all of them and setLineNum given 1.
 */
package com.galmeto.meshow.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.widget.FlowLineLayout;
import com.galmeto.meshow.R;

import java.util.List;

public class SearchInterestFlowLayout extends FlowLineLayout {

	public SearchInterestFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@SuppressLint("InflateParams")
	public void setInterestComments(List<String> comments, View.OnClickListener onClickListener){
		// Clearing comes before the empty check, so null or empty input leaves the layout empty
		// rather than showing old comments.
		removeAllViews();
		if(comments == null || comments.size() == 0){
			return;
		}
		this.setLineNum(1);
		for(String comment : comments){
			LinearLayout linearLayout = (LinearLayout) inflater.inflate(
					R.layout.search_word_interest_actor_comment, null);
			TextView textView = linearLayout.findViewById(R.id.search_word_actor_short_comment);
			textView.setText(comment);
			textView.setOnClickListener(onClickListener);
			// The inflated wrapper is emptied so the TextView has no parent and can be added to
			// this layout.
			linearLayout.removeAllViews();
			addView(textView);
		}
		
		invalidate();
		
	}

}
