/*
 * Manages the top line of a push room: a root container, a primary button and a count label, wired
 * to a listener of type T whose two callbacks fire on clicks. Counts are formatted and written to
 * the label on the main thread, and showView and hideView toggle the whole root. Room-info changes
 * are ignored here.
 */
package com.galmeto.meshow.push.manager;

import android.view.View;
import android.widget.TextView;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseMeshowVertManager;

import java.text.DecimalFormat;

public class BasePushTopLineManager<T extends PushRoomListener.PushTopLineClickListener> extends BaseMeshowVertManager {
    TextView countView;
    protected View rootView;
    DecimalFormat decimalFormat = new DecimalFormat("0.0");

    public BasePushTopLineManager(View view, T listener) {
        super();
        // bindClicks runs during construction, so an override executes before subclass fields are
        // initialized; it must set rootView before showView or hideView is used.
        bindClicks(view, listener);
    }

    private void setCountText(TextView textView, int count) {
        textView.setText(formatCount(count));
    }

    private void postCountText(int count, TextView textView) {
        runOnMain(() -> setCountText(textView, count));
    }

    public String formatCount(int count) {
        // Counts below 10000 are shown as they are. Larger ones are divided by 10000 and formatted
        // with one decimal into the count_in_ten_thousand string, so 12345 becomes 1.2345 and
        // appears as "1.2" inside that string.
        if (count < 10000) {
            return String.valueOf(count);
        }
        return ResourceUtil.getStringFormatted(R.string.count_in_ten_thousand, decimalFormat.format(count * 1.0f / 10000.f));
    }

    public void showView() {
        rootView.setVisibility(View.VISIBLE);
    }

    public void hideView() {
        rootView.setVisibility(View.GONE);
    }

    protected void bindClicks(View view, T listener) {
        rootView = view.findViewById(com.galmeto.meshow.push.R.id.top_line_root);
        view.findViewById(com.galmeto.meshow.push.R.id.top_line_primary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrimaryClick();
            }
        });
        // The count label is both the text target for updateCount and the target for the secondary
        // click.
        countView = view.findViewById(com.galmeto.meshow.push.R.id.top_line_count);
        view.findViewById(com.galmeto.meshow.push.R.id.top_line_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSecondaryClick();
            }
        });
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {

    }

    public void updateCount(int count) {
        // Uses the countView found in bindClicks; the text change itself is posted to the main
        // thread by postCountText.
        KKNullCheck.ifNotEmpty(countView, textView -> postCountText(count, textView));
    }

}
