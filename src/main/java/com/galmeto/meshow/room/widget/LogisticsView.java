package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.struct.OrderLogisticsBean;

import java.util.Map;

/**
 * The track of a shipment: one line for each trace of the bill, in the order the server gives them.
 * A trace parsed as a JSON object shows its values, separated by spaces.
 */
public class LogisticsView extends LinearLayout {

    public LogisticsView(Context context) {
        this(context, null);
    }

    public LogisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setLogisticsAdapter(OrderLogisticsBean bean) {
        removeAllViews();
        if (bean == null || bean.traces == null) {
            return;
        }
        for (Object trace : bean.traces) {
            TextView line = new TextView(getContext());
            if (trace instanceof Map) {
                StringBuilder text = new StringBuilder();
                for (Object value : ((Map<?, ?>) trace).values()) {
                    text.append(text.length() == 0 ? "" : " ").append(value);
                }
                line.setText(text);
            } else {
                line.setText(String.valueOf(trace));
            }
            addView(line);
        }
    }
}
