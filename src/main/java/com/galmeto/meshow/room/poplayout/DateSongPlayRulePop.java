/*
 * Shows a rules panel whose height and inner spacing scale with the width from
 * Util.getGlobalStatus(). getView inflates and lays the panel out once and caches the view. Later
 * calls only make the content visible again. setContent writes into contentText, so it needs
 * getView to have run first. Tapping the root layout calls the close callback.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.callbacks.Callback0;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class DateSongPlayRulePop extends RoomPopableWithWindow {

    private Context context;

    private long dateId;

    private View view;

    private RelativeLayout rootLayout;

    private LinearLayout contentLayout;
    private ScrollView scrollView;
    private TextView contentText;

    private TextView titleText;

    private Callback0 closeCallback;

    public DateSongPlayRulePop(Context context, long dateId, Callback0 closeCallback) {
        this.context = context;
        this.dateId = dateId;
        this.closeCallback = closeCallback;
    }

    @Override
    public int getAnimStyle() {
        return R.style.O〇o8ooOo〇;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getWidth() {
        return Util.getGlobalStatus();
    }

    @Override
    public int getHeight() {
        // Keeps a 347:222 shape with 18dp added to the width. For example, width 1080 and 18dp =
        // 54px gives 1134 * 222 / 347 = 725. Multiplying before dividing keeps the integer result
        // from losing precision.
        return (getWidth() + Util.dpToPx2(18.0F)) * 222 / 347;
    }


    @Override
    public View getView() {

        // Reuses the cached view, so the lookups and adjustLayout run only once.
        if (view != null) {
            showContent();
            return view;
        }

        view = LayoutInflater.from(context).inflate(R.layout.o0o8〇, null);
        rootLayout = view.findViewById(R.id.OoO800880);
        rootLayout.setOnClickListener(this::onRootClick);

        contentLayout = view.findViewById(R.id.〇8O〇OOO〇);

        contentText = view.findViewById(R.id.O080O8o);

        titleText = view.findViewById(R.id.o〇o〇0);

        scrollView = view.findViewById(R.id.O〇8〇〇);

        // Must run after the findViewById calls above, because it resizes those views.
        adjustLayout();
        showContent();
        return view;
    }

    private void adjustLayout() {
        // The layout's base design is 222dp tall, so scale is the actual height over 222dp. For
        // example, 725px over 666px (222dp at 3x) gives about 1.09.
        float scale = (float)  getHeight() / Util.dpToPx2(222.0F);
        int paddingHorizontal = (int) (Util.dpToPx2(12.0F) * scale);
        int textPaddingHorizontal = (int)(Util.dpToPx2(16.0F) * scale);
        contentLayout.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        contentText.setPadding(textPaddingHorizontal, 0, textPaddingHorizontal, 0);

        int scrollViewHeight = (int) (Util.dpToPx2(154.0F) * scale);

        // The cast requires the ScrollView's parent to supply MarginLayoutParams.
        ViewGroup.MarginLayoutParams scrollViewLp = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();

        // The vertical padding is twice the scaled 12dp side spacing.
        scrollView.setPadding(0, paddingHorizontal * 2, 0, paddingHorizontal * 2);

        // Changed in place without setLayoutParams; this runs right after inflation, before the
        // view is returned for display.
        scrollViewLp.height = scrollViewHeight;

        // The title height (44dp) and top padding (20dp) scale by the same factor as the rest.
        titleText.getLayoutParams().height = (int) (Util.dpToPx2(44.0F) * scale);
        titleText.setPadding(0, (int) (Util.dpToPx2(20.0F) * scale), 0, 0);
    }

    private void onRootClick(View view) {
        if (closeCallback != null) {
            closeCallback.invoke();
        }
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    public void setContent(String content) {

        // Null or empty content leaves the existing text unchanged.
        if (!TextUtils.isEmpty(content)) {
            contentText.setText(content);
        }
    }

    private void showContent() {
        contentLayout.setVisibility(View.VISIBLE);
    }
}
