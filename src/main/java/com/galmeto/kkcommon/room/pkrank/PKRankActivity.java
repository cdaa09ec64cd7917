/*
 * Hosts the PK rank screen in an activity. It sets the title, turns the right title button into a
 * rules icon that opens PKRankQuestionDialog, and builds a PKRankUi on the pk_rank_root view. It
 * then forwards pause and resume to that UI and calls its refreshPages when the activity is
 * destroyed.
 */
package com.galmeto.kkcommon.room.pkrank;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.Util;

public class PKRankActivity extends BaseActivity {

    private PKRankUi rankUi;

    private void onBackClicked(View v) {
        finish();
    }

    private void onQuestionClicked(View v) {
        PKRankQuestionDialog rankQuestionDialog = new PKRankQuestionDialog(this);
        rankQuestionDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_activity_pk_rank);

        TextView titleText = findViewById(R.id.kk_title_text);
        titleText.setText(getString(R.string.kk_pk_rank_title));

        // 显示 规则按钮
        ImageView questionImg = findViewById(R.id.right_bt);
        questionImg.setImageResource(R.drawable.kk_pk_rank_question_icon);

        // The cast requires the button's parent layout to be a RelativeLayout; the right margin is
        // set to 18 dp converted to pixels.
        RelativeLayout.LayoutParams questionParams = (RelativeLayout.LayoutParams) questionImg.getLayoutParams();
        questionParams.rightMargin = Util.dpToPx2(18);
        questionImg.setLayoutParams(questionParams);

        questionImg.setOnClickListener(v -> onQuestionClicked(v));

        // The rank UI is created only here, so the null checks in the lifecycle methods cover
        // callbacks that arrive before onCreate has reached this line.
        rankUi = new PKRankUi(this, findViewById(R.id.pk_rank_root));

        ImageView backImg = findViewById(R.id.left_bt);
        backImg.setOnClickListener(v -> onBackClicked(v));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (rankUi != null) {
            rankUi.refreshPages();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (rankUi != null) {
            rankUi.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (rankUi != null) {
            rankUi.onResume();
        }
    }
}
