/*
 * Builds the text for a type-1 custom message. Outside the main page, the first occurrence of the
 * given substring becomes a clickable span in the name color. Tapping it opens the pet popup when
 * Global.petId is positive; otherwise it routes to the train-pet page with the current user's id
 * and nickname.
 */
package com.galmeto.bangim.app.common.custom;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import com.galmeto.bangim.R;
import com.galmeto.complib.router.ui.UIRouter;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.flyway.NameSpan;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.UrlChecker;

public class CustomMessage1 {

    private String params;

    private final String content;

    private SpannableString span;

    private final Context context;

    /**
     * findString is the substring of content that becomes the link.
     */
    public CustomMessage1(Context context, String content, String findString) {
        this.context = context;
        this.content = content;
        try {
            this.params = findString;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public SpannableString buildMessage() {
        // Each call builds a new span from content, so calling it again does not stack links.
        span = new SpannableString(content);

        // On the main page the content is returned as plain, unlinked text.
        if (!KKCommonApplication.getInstance().isInMainPage()) {
            // Only the first occurrence is linked; for content "Feed your pet now" and params
            // "pet", start is 10 and the span covers 10 to 13.
            int start = content.indexOf(params);
            if (start >= 0) {
                // 设置点击事件
                final NameSpan nameSpan = new NameSpan(ResourceUtil.getColorById(R.color.name_span_color)) {

                    @Override
                    public void onClick(View widget) {
                        super.onClick(widget);
                        if (Global.petId > 0) {
                            UrlChecker.INSTANCE.open("KKJump://petPop");
                        } else {
                            Bundle params = new Bundle();
                            params.putLong("key_user_id", CommonSetting.getInstance().getUserId());
                            params.putString("key_user_name", CommonSetting.getInstance().getNickName());
                            UIRouter.getInstance().openUri(context, "KKComp://meshow/trainPet", params);
                        }
                    }
                };
                span.setSpan(nameSpan, start, start + params.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }

        return span;
    }

}
