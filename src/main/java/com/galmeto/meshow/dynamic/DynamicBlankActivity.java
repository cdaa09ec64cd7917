/*
 * The key_usernews intent extra must carry a serializable UserNews. Without it no dialog is built
 * and nothing here calls finish, so the activity stays open.
 */
package com.galmeto.meshow.dynamic;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.struct.UserNews;

/**
 * Blank host activity: shows the news passed in the intent in a DynamicDetailDialog
 * and finishes when the dialog is dismissed.
 */
public class DynamicBlankActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            UserNews news = (UserNews) getIntent().getSerializableExtra("key_usernews");
            if (news != null) {
                DynamicDetailDialog dynamicDetailDialog = new DynamicDetailDialog(this);
                // The listener is attached before show, so the dismissal the dialog reports ends
                // this host activity.
                dynamicDetailDialog.setDismissListener(new DynamicDetailDialog.DismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                });
                dynamicDetailDialog.withNews(news).show();
            }
        }
    }

}
