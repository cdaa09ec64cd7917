/*
 * Beauty settings sheet with two tabs, one for beauty adjustments and one for filters, that passes
 * every change on to the push bottom-line listener. getView inflates the content, wires both
 * layouts' listeners and clicks whichever tab beautyTabSelected names. That click runs onClick's
 * tab styling once at creation. release posts an action event with the current PushSetting
 * strengths, the current beauty model's id and strength, and the device brand and model.
 */
package com.galmeto.meshow.push.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.beauty.BeautySetting;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;
import com.galmeto.meshow.room.widget.RoomBeautyChangeLayout;
import com.galmeto.meshow.room.widget.RoomBeautyFliterStLayout;

public class RoomBeautyPop implements RoomPopable, View.OnClickListener {
    public static final String TAG = RoomBeautyPop.class.getSimpleName();
    private Context context;
    private View contentView;
    private RoomBeautyChangeLayout changeLayout;
    private RoomBeautyFliterStLayout filterLayout;

    private TextView beautyTab, filterTab;

    private RoomListener.OnPushBottomLineClickListener pushBottomListener;

    /**
     * Read only in getView, so a change through setBeautyTabSelected takes effect when the view is
     * next inflated.
     */
    private boolean beautyTabSelected;

    public RoomBeautyPop(Context context, RoomListener.OnPushBottomLineClickListener pushBottomListener, boolean beautyTabSelected) {
        this.context = context;
        this.pushBottomListener = pushBottomListener;
        this.beautyTabSelected = beautyTabSelected;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.〇8〇0);
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public View getView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.O〇80808, null);
        changeLayout = contentView.findViewById(R.id.Oo808O8);
        changeLayout.setListener(changeListener);
        filterLayout = contentView.findViewById(R.id.o〇O〇〇);
        filterLayout.setListener(filterListener);
        beautyTab = contentView.findViewById(R.id.〇〇);
        filterTab = (TextView)contentView.findViewById(R.id.〇o〇0O〇0O);
        beautyTab.setOnClickListener(this);
        filterTab.setOnClickListener(this);
        if (beautyTabSelected) {
            // performClick calls onClick right away, which uses changeLayout and filterLayout.
            // Those must already be looked up, which is why this comes last.
            beautyTab.performClick();
        } else {
            filterTab.performClick();
        }
        return contentView;
    }

    /**
     * Field initializers run before the constructor body, but pushBottomListener is read only when
     * a change fires, so it is set by then. This listener passes value first and changeType
     * second.
     */
    private RoomBeautyChangeLayout.RoomBeautyChangeListener changeListener =new RoomBeautyChangeLayout.RoomBeautyChangeListener() {
        @Override
        public void onBeautyChanged(int changeType, int value) {
            if (pushBottomListener != null) {
                pushBottomListener.onBeautyValueChanged(value, changeType);
            }
        }
    };

    /**
     * Unlike the beauty listener, this one passes changeType first and value second.
     */
    private RoomBeautyFliterStLayout.RoomBeautyFilterListener  filterListener =new RoomBeautyFliterStLayout.RoomBeautyFilterListener () {
        @Override
        public void onFilterChanged(int changeType, int value) {
            if (pushBottomListener != null) {
                pushBottomListener.onFilterChanged(changeType, value);
            }
        }
    };

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getAnimStyle() {
        return R.style.〇Ooo;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public void release() {
        // Numbers are turned into strings by concatenation. mapOrElse gives the current model's id
        // or strength, or "" when there is no current model.
        MeshowUtilActionEvent.postParamList("403",
                "40398",
                "" + PushSetting.getInstance().getSmoothStrength(),
                "" + PushSetting.getInstance().getWhitenStrength(),
                "" + PushSetting.getInstance().getShrinkFaceRatio(),
                "" + PushSetting.getInstance().getShrinkJawRatio(),
                "" + PushSetting.getInstance().getNarrowFaceStrength(),
                "" + PushSetting.getInstance().getEnlargeEyeRatio(),
                "" + PushSetting.getInstance().getRednessStrength(),
                "" + PushSetting.getInstance().getDehighlightStrength(),
                "" + String.valueOf(KKNullCheck.mapOrElse(BeautySetting.getInstance().getCurrentModel(), it -> it.id, () -> "")),
                "" + String.valueOf(KKNullCheck.mapOrElse(BeautySetting.getInstance().getCurrentModel(), it -> it.strength, () -> "")),
                Build.BRAND, Build.MODEL);

    }

    @Override
    public void onClick(View view) {
        // Two independent checks. The tapped tab gets the drawable background and the first text
        // color, the other tab gets the plain color background, and only the matching layout stays
        // visible.
        if (view.getId() == R.id.〇〇) {
            beautyTab.setBackgroundResource(R.drawable.o〇0〇8o〇);
            filterTab.setBackgroundResource(R.color.〇o〇0O〇0O);
            beautyTab.setTextColor(context.getResources().getColor(R.color.o0o8〇));
            filterTab.setTextColor(context.getResources().getColor(R.color.〇o0〇o0));
            changeLayout.setVisibility(View.VISIBLE);
            filterLayout.setVisibility(View.GONE);
        }

        if (view.getId() == R.id.〇o〇0O〇0O) {
            beautyTab.setBackgroundResource(R.color.〇o〇0O〇0O);
            filterTab.setBackgroundResource(R.drawable.o〇0〇8o〇);
            beautyTab.setTextColor(context.getResources().getColor(R.color.〇o0〇o0));
            filterTab.setTextColor(context.getResources().getColor(R.color.o0o8〇));
            changeLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only stores the flag; an already inflated view keeps its current tab until getView runs
     * again.
     */
    public void setBeautyTabSelected(boolean selected) {
        beautyTabSelected = selected;
    }


}
