package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.NewsComment;

/**
 * {@link FlowLayout} whose rows centre their children vertically. It also holds a text view that
 * subclasses show when there are no items and an image view they append after the items.
 */
public class FlowLineLayout extends FlowLayout {

    /** Click on a comment label. */
    public interface OnFlowClickListener {
        void onFlowClick(NewsComment comment);

        /** Called by the layouts when a label is tapped. */
        default void onLabelClick(NewsComment comment) {
            onFlowClick(comment);
        }
    }

    protected Context context;
    protected TextView textView;
    protected ImageView imageView;
    protected OnFlowClickListener listener;

    public FlowLineLayout(Context context) {
        this(context, null);
    }

    public FlowLineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLineLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        centerInLine = true;
        textView = new TextView(context);
        imageView = new ImageView(context);
    }

    @Override
    public void setOnFlowClickListener(OnFlowClickListener listener) {
        super.setOnFlowClickListener(listener);
        this.listener = listener;
    }
}
