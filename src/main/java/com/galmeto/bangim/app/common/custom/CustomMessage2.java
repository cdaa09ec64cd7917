/*
 * Parses a custom-message JSON object into text with links. When the key is present, appContent is
 * used instead of content. The comma-separated params and appParamActions lists are paired by
 * index. Outside the main page, the first occurrence of each param opens its action through
 * UrlChecker.
 */
package com.galmeto.bangim.app.common.custom;

import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.galmeto.bangim.R;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.flyway.NameSpan;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.UrlChecker;

import org.json.JSONObject;

public class CustomMessage2 {

    String[] params;

    String[] paramActions;


    private String content;

    private SpannableString span;

    public CustomMessage2(JSONObject object) {

        try {
            // Checks for the key, not its value, so an empty appContent still wins over content.
            if (object.has("appContent")) {
                content = object.optString("appContent");
            } else {
                content = object.optString("content");
            }
            // For example "Alice,gift" splits into two params, while an empty string gives a
            // single empty entry.
            this.params = object.optString("params").split(",");
            paramActions = object.optString("appParamActions").split(",");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public SpannableString buildSpannable() {
        span = new SpannableString(content);
        try {
            if (!KKCommonApplication.getInstance().isInMainPage()) {
                for (int i = 0; i < params.length; i++) {
                    int start = content.indexOf(params[i]);
                    // Empty params are skipped, because indexOf would match them at position 0.
                    if (start >= 0 && params[i].length() > 0) {
                        //点击

                        String action = paramActions[i];
                        // 设置点击事件
                        final NameSpan nameSpan = new NameSpan(ResourceUtil.getColorById(R.color.name_span_color)) {

                            @Override
                            public void onClick(View widget) {
                                super.onClick(widget);
                                UrlChecker.INSTANCE.open(action);
                            }
                        };
                        span.setSpan(nameSpan, start, start + params[i].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }


            }
        } catch (Exception e) {
            // Any spans already set are kept in the span that is returned.
            e.printStackTrace();
        }


        return span;
    }

}
