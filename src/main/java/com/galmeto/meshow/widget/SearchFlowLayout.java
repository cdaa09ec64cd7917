/*
 * Fills a flow layout with one TextView per search term, all sharing one click listener.
 */
package com.galmeto.meshow.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.widget.FlowLayout;
import com.galmeto.meshow.R;

import java.util.List;

public class SearchFlowLayout extends FlowLayout {

	public SearchFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@SuppressLint("InflateParams")
	public void setComments(List<String> comments, View.OnClickListener onClickListener){
		// Null or empty input returns before removeAllViews, so the previous terms stay shown.
		if(comments == null || comments.size() == 0){
			return;
		}
		setLineNum(10);
		removeAllViews();
		for(String comment : comments){
			LinearLayout linearLayout = (LinearLayout) inflater.inflate(
					R.layout.kk_search_comment_text, null);
			TextView textView = linearLayout.findViewById(R.id.comment_tv);
			textView.setText(comment);
			textView.setOnClickListener(onClickListener);
			// Detaches the TextView from its inflated wrapper, since a view that still has a
			// parent can't be added here.
			linearLayout.removeAllViews();
			addView(textView);
		}
		invalidate();
		
	}

}
