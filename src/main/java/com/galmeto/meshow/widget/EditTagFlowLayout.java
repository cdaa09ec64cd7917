/*
 * Rebuilds a flow layout as a title followed by one clickable text per label, either for editing
 * tags or for selecting them. setTags clears all children and adds them back in a fixed order:
 * title, tags, then an optional divider line. Each tag text keeps its LabelDTO as the view tag, so
 * the shared click listener can tell which label was pressed.
 */
package com.galmeto.meshow.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.LabelDTO;
import com.galmeto.kkcommon.widget.FlowLayout;
import com.galmeto.meshow.R;

import java.util.List;

public class EditTagFlowLayout extends FlowLayout {

    public EditTagFlowLayout(Context context) {
        super(context);
    }

    public EditTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 手动设置新的标签
     * @param ll inflate 时使用的父布局
     * @param title 标题
     * @param tags 标签集合
     * @param listener 标签点击事件
     * @param isEdit 是否为编辑模式
     * @param isFromSet 是否在末尾添加分隔线
     */
    @SuppressLint("InflateParams")
    public void setTags(LinearLayout ll, String title, List<LabelDTO> tags, View.OnClickListener listener,
                        boolean isEdit, boolean isFromSet) {
        // Null tags return before anything is cleared, so the current children stay.
        if (tags == null) {
            return;
        }

        setLineNum(30);
        removeAllViews();

        if (isEdit) {
            // ll only supplies layout params for the inflated root, which the false argument keeps
            // unattached.
            LinearLayout titleLayout = (LinearLayout) inflater.inflate(R.layout.kk_tag_title, ll, false);
            TextView tagTitleView = titleLayout.findViewById(R.id.tv_tag);
            tagTitleView.setText(title);
            this.addView(titleLayout);

            // Edit mode appends a cross to each label: a label "music" becomes "music ✕".
            for (int i = 0; i < tags.size(); i++) {
                String label = tags.get(i).labelName;
                LinearLayout tagLayout = (LinearLayout) inflater.inflate(R.layout.kk_tag_edit_item, ll, false);
                TextView tv = tagLayout.findViewById(R.id.tv_tag);
                tv.setText(label + " ✕");
                tv.setTag(tags.get(i));
                tv.setOnClickListener(listener);
                // Takes the text out of its wrapper layout first, because a view that still has a
                // parent cannot be added to this layout.
                tagLayout.removeAllViews();
                this.addView(tv);
            }

            // The divider is lifted out of its wrapper in the same way before it is added last.
            if (isFromSet) {
                LinearLayout tagLineLayout = (LinearLayout) inflater.inflate(R.layout.kk_tag_line, ll, false);
                TextView line = tagLineLayout.findViewById(R.id.tv_tag);
                tagLineLayout.removeAllViews();
                this.addView(line);
            }

            invalidate();
        } else {
            LinearLayout titleLayout = (LinearLayout) inflater.inflate(R.layout.kk_tag_title, ll, false);
            TextView tagTitleView = titleLayout.findViewById(R.id.tv_tag);
            tagTitleView.setText(title);
            this.addView(titleLayout);

            for (int i = 0; i < tags.size(); i++) {
                String label = tags.get(i).labelName;
                LinearLayout tagLayout = (LinearLayout) inflater.inflate(R.layout.kk_tag_edit_item, ll, false);
                TextView tv = tagLayout.findViewById(R.id.tv_tag);
                tv.setTag(tags.get(i));

                // Select mode sets the prefix by state: a selected "music" shows "√ music" and an
                // unselected one shows "+ music".
                if (tags.get(i).isSelect) {
                    tv.setText("√ " + label);
                } else {
                    tv.setText("+ " + label);
                }

                tv.setOnClickListener(listener);
                tagLayout.removeAllViews();
                this.addView(tv);
            }

            if (isFromSet) {
                LinearLayout tagLineLayout = (LinearLayout) inflater.inflate(R.layout.kk_tag_line, ll, false);
                TextView line = tagLineLayout.findViewById(R.id.tv_tag);
                tagLineLayout.removeAllViews();
                this.addView(line);
            }

            invalidate();
        }
    }
}
