/*
 * Renders a custom-message JSON object into a TextView based on its type field. Types 1 to 3 get
 * clickable spans, types 4 to 6 get plain content, and any other type shows the
 * unsupported-message string.
 */
package com.galmeto.bangim.app.common.custom;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.galmeto.bangim.R;
import com.galmeto.kkcommon.util.ResourceUtil;

import org.json.JSONObject;

public class CustomMessageDrawer {

    public static void render(JSONObject data, TextView tv) {

        // A missing type defaults to 0, which falls through to the unsupported text.
        int type = data.optInt("type", 0);

        switch (type) {
            case 1: {
                tv.setClickable(false);
                // LinkMovementMethod lets taps reach the NameSpan click handlers.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                CustomMessage1 obj = new CustomMessage1(tv.getContext(), data.optString("content"), data.optString("params"));
                tv.setText(obj.buildMessage());
            }
            break;
            case 2:
            case 3: {
                tv.setClickable(false);
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                CustomMessage2 obj = new CustomMessage2(data);
                tv.setText(obj.buildSpannable());
            }
            break;
            case 4:
            case 5:
            case 6: {
                // These types show their content with no links.
                tv.setText(data.optString("content"));
            }
            break;
            default:
                tv.setText(ResourceUtil.getStringById(R.string.unsupported_message));
                break;

        }


    }

}
