/*
 * Help page built on EHBaseActivity's hooks: initViews sets the title and the feedback button's
 * text and color, and initData wires the close and feedback clicks. The three view fields carry
 * @Bind ids that match the lookups in EHHelpActivity$$ViewBind.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkannotation.Bind;
import com.galmeto.kkcommon.activity.EHBaseActivity;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;

public class EHHelpActivity extends EHBaseActivity {
    @Override
    protected int getLayoutId() {
        return 2131492909;
    }

    @Bind(2131298791)
    ImageView closeButton;
    @Bind(2131298689)
    TextView titleText;
    @Bind(2131296831)
    Button feedbackButton;

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Needs a network type above 0 and a non-visitor user. Visitors get a text toast and offline
     * users a resource toast; only the remaining path opens FeedBack and logs an event.
     */
    private void onFeedbackClick(View v) {
        if (Util.getNetworkType(this) > 0) {
            if (MeshowSetting.getInstance().isVisitor()) {
                Util.toastText(getString(2131760866));
            } else {
                startActivity(new Intent(this, FeedBack.class));
                MeshowUtilActionEvent.postSimple("160", "16006");
            }
        } else {
            Util.toast(2131756958);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleText.setText(2131755476);
        feedbackButton.setText(2131761048);
        ColorStateList csl;
        // Builds a color state list from an XML resource so the feedback text color follows the
        // button's state. Any parse failure leaves the default color, and the parser is closed in
        // finally either way.
        XmlResourceParser xpp = getResources().getXml(2131099848);
        try {
            csl = ColorStateList.createFromXml(getResources(), xpp);
            feedbackButton.setTextColor(csl);
        } catch (Exception ignored) {
        } finally {
            xpp.close();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // These listeners rely on the bound fields being set before initData runs.
        closeButton.setOnClickListener(this::onBackClick);
        feedbackButton.setOnClickListener(this::onFeedbackClick);
    }

}
