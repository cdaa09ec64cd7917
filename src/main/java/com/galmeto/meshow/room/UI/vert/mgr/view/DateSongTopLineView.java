/*
 * Top line bar for date-song rooms that builds on GuideTopLineView. On bind it shows the guide
 * layout, hides the hint layout and routes the send button to onTopLineClick and the close button
 * to onCloseClick. setCount formats the count in compact form and sets a smaller size on its last
 * character for large values.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.DateTopLineClickListener;

public class DateSongTopLineView extends GuideTopLineView<DateTopLineClickListener> {
    private ImageView sendButton;
    private ImageView closeButton;
    private LinearLayout guideLayout2;
    private LinearLayout hintLayout;

    @Override
    public void bind(View rootView, DateTopLineClickListener listener) {
        super.bind(rootView, listener);
        // rootView8 is assigned in GuideTopLineView.bind, so these lookups work only after the
        // super.bind call above.
        guideLayout2 = rootView8.findViewById(R.id.guide_layout);
        guideLayout2.setVisibility(View.VISIBLE);
        hintLayout = rootView8.findViewById(R.id.hint_layout);
        hintLayout.setVisibility(View.GONE);
        sendButton = rootView8.findViewById(R.id.send_button);
        sendButton.setOnClickListener(v -> {
            // The lambda captures the listener parameter, so a null listener makes the click do
            // nothing.
            if (listener != null)
                listener.onTopLineClick(v);
        });

        // Looked up through rootView, which is the same view that super.bind stored in rootView8.
        closeButton = rootView.findViewById(R.id.close_button);
        closeButton.setOnClickListener(v -> {
                    if (listener != null)
                        listener.onCloseClick();
                }
        );

    }

    @Override
    public void setCount(int cnt) {
        String sendGiftStr = Util.formatCountCompact(cnt);
        SpannableString spanStr = new SpannableString(sendGiftStr);
        // For counts of 10000 or more, the last character of the formatted text gets an
        // AbsoluteSizeSpan of 10, and true makes that size density-independent pixels.
        if (cnt >= 10000) {
            spanStr.setSpan(new AbsoluteSizeSpan(10, true), sendGiftStr.length() - 1, sendGiftStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
