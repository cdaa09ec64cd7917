/*
 * Shows a row of five beauty filter choices, each an image with a label from a string array, and
 * reports the clicked position to a listener. Every item's click handler captures its index
 * together with the shared image and label arrays, notifies the listener first, then restyles all
 * items so only the clicked one carries the selected colour. The code applies no selection styling
 * before the first click.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;

public class RoomBeautyFliterLayout extends LinearLayout {
    private static final String TAG = RoomBeautyFliterLayout.class.getSimpleName();

    private RoomBeautyFilterListener listener;
    private Context context;

    public RoomBeautyFliterLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomBeautyFliterLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.room_beauty_filter_layout, this);
        setupFilterItems();
    }

    private void setupFilterItems() {
        // The arrays are sized by the name count while exactly five item ids are looked up below,
        // so the string array must hold exactly five names: fewer overflows the arrays, more
        // leaves null items that fail in the loop.
        final String[] names = context.getResources().getStringArray(R.array.room_beauty_filter_names);
        View[] items = new View[names.length];
        final CircleImageView[] imgs = new CircleImageView[names.length];
        final TextView[] labels = new TextView[names.length];
        items[0] = findViewById(R.id.filter_item_0);
        items[1] = findViewById(R.id.filter_item_1);
        items[2] = findViewById(R.id.filter_item_2);
        items[3] = findViewById(R.id.filter_item_3);
        items[4] = findViewById(R.id.filter_item_4);

        for (int i = 0; i < items.length; i++) {
            imgs[i] = items[i].findViewById(R.id.filter_image);
            labels[i] = items[i].findViewById(R.id.filter_name);
            labels[i].setText(names[i]);
            // Copied to a final local so each listener keeps its own position instead of the loop
            // variable.
            final int index = i;
            items[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener hears the index before the styling changes, and hears it again
                    // when the already selected item is clicked.
                    if (listener != null)
                        listener.onFilterSelected(index);

                    for (int i = 0; i < names.length; i++) {
                        if (index == i) {
                            imgs[i].setBorderColor(context.getResources().getColor(R.color.filter_selected));
                            // Both states use the same 1dp border width; only the border and label
                            // colours tell them apart.
                            imgs[i].setBorderWidth(Util.dip2Px(context, 1.0F));
                            labels[i].setTextColor(context.getResources().getColor(R.color.filter_selected));
                        } else {
                            imgs[i].setBorderColor(context.getResources().getColor(R.color.filter_unselected));
                            imgs[i].setBorderWidth(Util.dip2Px(context, 1.0F));
                            labels[i].setTextColor(Color.WHITE);
                        }
                    }
                }
            });
        }

        // Icons are set by fixed index, matching the five item ids looked up above.
        imgs[0].setImageResource(R.drawable.filter_icon_0);
        imgs[1].setImageResource(R.drawable.filter_icon_1);
        imgs[2].setImageResource(R.drawable.filter_icon_2);
        imgs[3].setImageResource(R.drawable.filter_icon_3);
        imgs[4].setImageResource(R.drawable.filter_icon_4);
    }

    public void setListener(RoomBeautyFilterListener listener) {
        this.listener = listener;
    }

    public interface RoomBeautyFilterListener {
        void onFilterSelected(int index);
    }
}
