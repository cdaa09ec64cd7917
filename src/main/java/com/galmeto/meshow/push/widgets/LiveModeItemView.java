/*
 * A list row that inflates a layout holding a check box and a divider, and passes the Checkable
 * calls, the icon and the text to that check box. Each setter and the Checkable methods return
 * without effect when the child view they need was not found.
 */
package com.galmeto.meshow.push.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.galmeto.meshow.push.R;

public class LiveModeItemView extends RelativeLayout implements Checkable {

    private CheckBox checkBox;
    private View divider;

    public LiveModeItemView(Context context) {
        // Every constructor chains to the three-argument one, so initView runs exactly once per
        // instance.
        this(context,null);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children to this view, so the returned
        // view is this and the lookups below search its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.live_mode_item_view,this);
        checkBox = view.findViewById(R.id.check_box);
        divider = view.findViewById(R.id.divider);
    }

    public LiveModeItemView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LiveModeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public boolean isChecked() {
        // Reports unchecked when the check box is missing, so callers never see a null.
        return checkBox != null && checkBox.isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        if (checkBox == null) {
            return;
        }
        checkBox.setChecked(checked);
    }

    public void setDividerVisible(boolean visible) {
        if (divider == null) {
            return;
        }
        divider.setVisibility(visible?VISIBLE:GONE);
    }

    public void setIcon(int iconID) {
        if (checkBox == null) {
            return;
        }
        // Places the icon on the left side; zeros leave the other three sides without a drawable.
        checkBox.setCompoundDrawablesWithIntrinsicBounds(iconID,0,0,0);
    }

    public void setText(int textID) {
        if (checkBox == null) {
            return;
        }
        checkBox.setText(textID);
    }

    @Override
    public void toggle() {
        if (checkBox == null) {
            return;
        }
        checkBox.toggle();
    }
}
