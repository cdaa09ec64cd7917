/*
 * Builds one thumbnail item per entry in the SenseTime filter list of STBeautyConfig, plus a
 * single strength slider shared by all filters. Clicking a thumbnail stores it in selectedIndex,
 * marks only its border selected, shows the slider with that filter's stored strength and notifies
 * the RoomBeautyFilterListener. Moving the slider notifies the listener with the current
 * selectedIndex. Selecting index 0 hides the slider.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.beauty.STBeautyConfig;
import com.galmeto.kkcommon.struct.SenseBean;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.room.R;

public class RoomBeautyFliterStLayout extends LinearLayout {
    private static final String TAG = RoomBeautyFliterStLayout.class.getSimpleName();
    private Context context;
    private RoomBeautyFilterListener filterListener;
    /**
     * -1 means no filter has been clicked yet, so slider moves before any click report index -1.
     */
    private int selectedIndex = -1;

    public RoomBeautyFliterStLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RoomBeautyFliterStLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // initFilters looks up these children, so inflation must come first.
        inflater.inflate(R.layout.room_beauty_filter_st, this);
        initFilters();
    }

    private void initFilters() {
        LinearLayout container = findViewById(R.id.filter_container);
        SenseBean senseBean = STBeautyConfig.getInstance().senseConfig;
        // Without a config nothing is built: the container stays empty and the strength slider
        // never gets a change listener.
        if(senseBean == null){
            return;
        }
        String[] names = new String[senseBean.sensetime_model_filter.size()];
        View[] views = new View[senseBean.sensetime_model_filter.size()];
        for (int i = 0; i < senseBean.sensetime_model_filter.size(); i++) {
            names[i] = senseBean.sensetime_model_filter.get(i).name;
            // this is passed only to supply layout params and is not attached; the item is added
            // to container instead.
            views[i] = LayoutInflater.from(context).inflate(R.layout.item_beauty_filter, this, false);
            container.addView(views[i]);
        }
        RoundAngleImageView[] imageViews = new RoundAngleImageView[names.length];
        TextView[] textViews = new TextView[names.length];
        View[] borderViews = new View[names.length];
        View seekContainer = findViewById(R.id.filter_strength_layout);
        SeekBar strengthSeekBar = findViewById(R.id.filter_strength_bar);
        TextView strengthTv = findViewById(R.id.filter_strength_value);
        // With a 1080 px screen and dpToPx2(50) giving 150 px, each item is (1080 - 150) / 4 = 232
        // px wide.
        int viewWidth = (Global.screenWidth - Util.dpToPx2(50.0F)) / 4; //只显示4个
        // Keeps an 81:88 width-to-height ratio with integer division, so a 232 px width gives 232
        // * 88 / 81 = 252 px.
        int viewHeight = viewWidth * 88 / 81;
        for (int i = 0; i < views.length; i++) {
            imageViews[i] = views[i].findViewById(R.id.filter_image);
            textViews[i] = views[i].findViewById(R.id.filter_name);
            textViews[i].setText(names[i]);
            borderViews[i] = views[i].findViewById(R.id.filter_border);
            ViewGroup.LayoutParams layoutParams = borderViews[i].getLayoutParams();
            layoutParams.width = viewWidth;
            layoutParams.height = viewHeight;
            borderViews[i].setLayoutParams(layoutParams);

            int position = i;
            SeekBar finalStrengthSeekBar = strengthSeekBar;
            imageViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A repeat click on the selected filter does nothing, so no duplicate stat or
                    // listener call is made.
                    if (selectedIndex == position) {
                        return;
                    }
                    MeshowUtilActionEvent.postSimple("411", getFilterStatCode(position));
                    // Updated before setProgress, so if setProgress changes the bar, the slider
                    // listener already reports the new index; the explicit call below then reports
                    // it again.
                    selectedIndex = position;
                    if (selectedIndex == 0) {
                        seekContainer.setVisibility(GONE);
                    } else {
                        seekContainer.setVisibility(VISIBLE);
                        // Reads the config current at click time, not the senseBean captured
                        // during setup.
                        int currentStrength = STBeautyConfig.getInstance().senseConfig.sensetime_model_filter.get(position).strength;
                        finalStrengthSeekBar.setProgress(currentStrength);
                        strengthTv.setText(currentStrength+"");
                    }
                    // Clears every other border so only the clicked one stays selected.
                    for (int j = 0; j < names.length; j++) {
                        borderViews[j].setSelected(position == j);
                    }
                    if (filterListener != null)
                        filterListener.onFilterChanged(position, finalStrengthSeekBar.getProgress());

                }
            });
        }

        strengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.logHttpReturn(TAG, "llll mBeautyMagicBar progress = " + progress);
                strengthTv.setText(progress + "");
                if (filterListener != null) {
                    filterListener.onFilterChanged(selectedIndex, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        for (int i = 0; i < senseBean.sensetime_model_filter.size(); i++) {
            // Each URL is preUrl followed by the filter's image path.
            GlideUtil.loadImageWithId(context, Util.dpToPx2(59.0F), senseBean.preUrl + senseBean.sensetime_model_filter.get(i).image, imageViews[i]);
        }
    }

    public interface RoomBeautyFilterListener {
        void onFilterChanged(int index, int strength);
    }

    /**
     * Maps the first four positions to fixed stat codes; any other index returns null.
     */
    private String getFilterStatCode(int index) {
        switch (index){
            case 0:
                return "41102";
            case 1:
                return "41103";
            case 2:
                return "41104";
            case 3:
                return "41105";
        }
        return null;
    }

    public void setListener(RoomBeautyFilterListener filterListener) {
        this.filterListener = filterListener;
    }
}
