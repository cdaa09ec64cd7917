/*
 * Builds a panel of eight beauty sliders, each with a title and a numeric value text, inflated
 * from room_beauty_change into this layout. The constructor reads the engine flag into beautyType
 * before inflating, because the three lookup helpers that supply titles, starting values and
 * outgoing indices all branch on it. Starting values come from PushSetting. After that, each
 * slider mirrors its progress into its value text and forwards it to a RoomBeautyChangeListener
 * with a remapped index. Sliders 1, 2, 3 and 6 also report their value when a drag ends.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmeto.engine.constant.BeautyFlag;
import com.galmeto.kkbasiclib.KKType;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.meshow.room.R;

public class RoomBeautyChangeLayout extends LinearLayout {
    private Context context;
    private static final String TAG = RoomBeautyChangeLayout.class.getSimpleName();

    /**
     * magicBar is slider 1, and beautySeekBar2 to beautySeekBar8 are sliders 2 to 8; that number
     * is the which argument the helper methods receive for each of them.
     */
    private SeekBar magicBar ;
    private SeekBar beautySeekBar2;
    private SeekBar beautySeekBar3;
    private SeekBar beautySeekBar4;
    private SeekBar beautySeekBar5;
    private SeekBar beautySeekBar6;
    private SeekBar beautySeekBar7;
    private SeekBar beautySeekBar8;

    /**
     * Each value text pairs with the slider of the same number and shows its latest progress as
     * plain digits.
     */
    private TextView beautyValueText1;
    private TextView beautyValueText2;
    private TextView beautyValueText3;
    private TextView beautyValueText4;
    private TextView beautyValueText5;
    private TextView beautyValueText6;
    private TextView beautyValueText7;
    private TextView beautyValueText8;

    /**
     * Stays at its default 0 when the app parameter is missing; only BeautyFlag.SENSEME_ENGINE
     * makes the helpers return titles, stored values and valid indices.
     */
    private int beautyType;

    /**
     * Can only be set after construction, so it is still null while initViews runs; every callback
     * checks it before use.
     */
    private RoomBeautyChangeListener listener;

    public interface RoomBeautyChangeListener {
        /**
         * value is the slider progress, and which is the remapped index from getSettingIndex
         * rather than the slider number: slider 1 reports which = 3, and every slider reports -1
         * under any other engine.
         */
        void onBeautyChanged(int value, int which);
    }

    public void setListener(RoomBeautyChangeListener listener) {
        this.listener = listener;
    }

    public RoomBeautyChangeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomBeautyChangeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // getIntegerOrNull may yield null, so the unboxing is guarded. This must run before
        // initViews, since all labels, values and indices depend on beautyType.
        Integer flag = KKCommonApplication.getInstance().getIntegerOrNull(KKType.AppParamType.beautyFlag);
        if (flag != null)
            beautyType = flag;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the inflated children to this layout, which is what lets the findViewById calls
        // in initViews find them.
        inflater.inflate(R.layout.room_beauty_change, this);
        initViews();
    }

    /**
     * Order matters here: titles and starting progress are set before any change listener is
     * attached. Because of that, the initial setProgress calls cannot reach onProgressChanged,
     * which would log, force the value texts visible and run the forwarding path during
     * construction.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.beauty_smooth_title)).setText(getEffectLabel(1));
        ((TextView) findViewById(R.id.beauty_whiten_title)).setText(getEffectLabel(2));
        ((TextView) findViewById(R.id.beauty_shrink_face_title)).setText(getEffectLabel(3));
        ((TextView) findViewById(R.id.beauty_shrink_jaw_title)).setText(getEffectLabel(4));
        ((TextView) findViewById(R.id.beauty_narrow_face_title)).setText(getEffectLabel(5));
        ((TextView) findViewById(R.id.beauty_enlarge_eye_title)).setText(getEffectLabel(6));
        ((TextView) findViewById(R.id.beauty_redness_title)).setText(getEffectLabel(7));
        ((TextView) findViewById(R.id.beauty_dehighlight_title)).setText(getEffectLabel(8));


        // Bar ids follow the title order, so bar N, title N and value text N all stand for which =
        // N.
        magicBar = findViewById(R.id.beauty_smooth_bar);
        beautySeekBar2 = findViewById(R.id.beauty_whiten_bar);
        beautySeekBar3 = findViewById(R.id.beauty_shrink_face_bar);
        beautySeekBar4 = findViewById(R.id.beauty_shrink_jaw_bar);
        beautySeekBar5 = findViewById(R.id.beauty_narrow_face_bar);
        beautySeekBar6 = findViewById(R.id.beauty_enlarge_eye_bar);
        beautySeekBar7 = findViewById(R.id.beauty_redness_bar);
        beautySeekBar8 = findViewById(R.id.beauty_dehighlight_bar);


        beautyValueText1 = findViewById(R.id.beauty_smooth_value);
        beautyValueText2 = findViewById(R.id.beauty_whiten_value);
        beautyValueText3 = findViewById(R.id.beauty_shrink_face_value);
        beautyValueText4 = findViewById(R.id.beauty_shrink_jaw_value);
        beautyValueText5 = findViewById(R.id.beauty_narrow_face_value);
        beautyValueText6 = findViewById(R.id.beauty_enlarge_eye_value);
        beautyValueText7 = findViewById(R.id.beauty_redness_value);
        beautyValueText8 = findViewById(R.id.beauty_dehighlight_value);


        // Under any engine other than SenseMe, every bar starts at 0.
        magicBar.setProgress(getPushSettingValue(1));
        beautySeekBar2.setProgress(getPushSettingValue(2));
        beautySeekBar3.setProgress(getPushSettingValue(3));
        beautySeekBar4.setProgress(getPushSettingValue(4));
        beautySeekBar5.setProgress(getPushSettingValue(5));
        beautySeekBar6.setProgress(getPushSettingValue(6));
        beautySeekBar7.setProgress(getPushSettingValue(7));
        beautySeekBar8.setProgress(getPushSettingValue(8));

        // These use the same starting values as the bars, so each text matches the bar above it.
        beautyValueText1.setText(getPushSettingValue(1) + "");
        beautyValueText2.setText(getPushSettingValue(2) + "");
        beautyValueText3.setText(getPushSettingValue(3) + "");
        beautyValueText4.setText(getPushSettingValue(4) + "");
        beautyValueText5.setText(getPushSettingValue(5) + "");
        beautyValueText6.setText(getPushSettingValue(6) + "");
        beautyValueText7.setText(getPushSettingValue(7) + "");
        beautyValueText8.setText(getPushSettingValue(8) + "");


        // fromUser is ignored, so a later programmatic setProgress is mirrored and forwarded
        // exactly like a drag.
        magicBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.logHttpReturn(TAG, "llll mBeautyMagicBar progress = " + progress);
                // isShown is false when this text or any ancestor is hidden, so this can repeat
                // while the whole panel is hidden; it only ever switches the text to VISIBLE.
                if (!beautyValueText1.isShown())
                    beautyValueText1.setVisibility(VISIBLE);
                beautyValueText1.setText(progress + "");
                if (listener != null) {
                    // Slider 1 is forwarded as index 3, not 1.
                    listener.onBeautyChanged(progress, getSettingIndex(1));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the value at the end of a drag is reported, not each intermediate progress
                // step.
                MeshowUtilActionEvent.report40301Value(seekBar.getProgress());
            }
        });

        beautySeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!beautyValueText2.isShown())
                    beautyValueText2.setVisibility(VISIBLE);
                beautyValueText2.setText(progress + "");
                if (listener != null) {
                    // Slider 2 is forwarded as index 4.
                    listener.onBeautyChanged(progress, getSettingIndex(2));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MeshowUtilActionEvent.report40302Value(seekBar.getProgress());
            }
        });
        beautySeekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!beautyValueText3.isShown())
                    beautyValueText3.setVisibility(VISIBLE);
                beautyValueText3.setText(progress + "");
                if (listener != null) {
                    // Slider 3 is forwarded as index 6.
                    listener.onBeautyChanged(progress, getSettingIndex(3));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MeshowUtilActionEvent.report40303Value(seekBar.getProgress());
            }
        });
        beautySeekBar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!beautyValueText4.isShown())
                    beautyValueText4.setVisibility(VISIBLE);
                beautyValueText4.setText(progress + "");
                if (listener != null) {
                    // Slider 4 is forwarded as index 7.
                    listener.onBeautyChanged(progress, getSettingIndex(4));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Unlike sliders 1, 2, 3 and 6, this one reports nothing when a drag ends.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        beautySeekBar5.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!beautyValueText5.isShown())
                    beautyValueText5.setVisibility(VISIBLE);
                beautyValueText5.setText(progress + "");
                if (listener != null) {
                    // Slider 5 is forwarded as index 11.
                    listener.onBeautyChanged(progress, getSettingIndex(5));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        beautySeekBar6.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!beautyValueText6.isShown())
                    beautyValueText6.setVisibility(VISIBLE);
                beautyValueText6.setText(progress + "");
                if (listener != null) {
                    // Slider 6 is forwarded as index 5.
                    listener.onBeautyChanged(progress, getSettingIndex(6));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The report method's number does not follow the slider number: slider 6 reports
                // through report40304Value.
                MeshowUtilActionEvent.report40304Value(seekBar.getProgress());
            }
        });
        beautySeekBar7.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!beautyValueText7.isShown())
                    beautyValueText7.setVisibility(VISIBLE);
                beautyValueText7.setText(progress + "");
                if (listener != null) {
                    // Slider 7 is forwarded as index 1.
                    listener.onBeautyChanged(progress, getSettingIndex(7));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        beautySeekBar8.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!beautyValueText8.isShown())
                    beautyValueText8.setVisibility(VISIBLE);
                beautyValueText8.setText(progress + "");
                if (listener != null) {
                    // Slider 8 is forwarded as index 10.
                    listener.onBeautyChanged(progress, getSettingIndex(8));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Looks up the stored strength for a slider number in PushSetting. Numbers 1 to 8 match the
     * eight sliders, 9 and 10 read contrast and saturation, and any other number returns 0.
     */
    private int getPushSettingValue(int which) {
        int result = 0;
        // Any other engine skips the switch entirely, so every number yields 0.
        if (beautyType == BeautyFlag.SENSEME_ENGINE) {

            switch (which) {
                case 1:
                    result = PushSetting.getInstance().getSmoothStrength();
                    break;
                case 2:
                    result = PushSetting.getInstance().getWhitenStrength();
                    break;
                case 3:
                    result = PushSetting.getInstance().getShrinkFaceRatio();
                    break;
                case 4:
                    result = PushSetting.getInstance().getShrinkJawRatio();
                    break;
                case 5:
                    result = PushSetting.getInstance().getNarrowFaceStrength();
                    break;
                case 6:
                    result = PushSetting.getInstance().getEnlargeEyeRatio();
                    break;
                case 7:
                    result = PushSetting.getInstance().getRednessStrength();
                    break;
                case 8:
                    result = PushSetting.getInstance().getDehighlightStrength();
                    break;
                case 9:
                    result = PushSetting.getInstance().getContrastStrength();
                    break;
                case 10:
                    result = PushSetting.getInstance().getSaturationStrength();
                    break;


                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Returns the title string for sliders 1 to 8 under the SenseMe engine; any other number or
     * engine leaves result as the empty string, so the title shows no text.
     */
    private String getEffectLabel(int which) {
        String result = "";
        if (beautyType == BeautyFlag.SENSEME_ENGINE) {

            switch (which) {
                case 1:
                    result = Util.getStringRes(R.string.beauty_smooth);
                    break;
                case 2:
                    result = Util.getStringRes(R.string.beauty_whiten);
                    break;
                case 3:
                    result = Util.getStringRes(R.string.beauty_shrink_face);
                    break;
                case 4:
                    result = Util.getStringRes(R.string.beauty_shrink_jaw);
                    break;
                case 5:
                    result = Util.getStringRes(R.string.beauty_narrow_face);
                    break;
                case 6:
                    result = Util.getStringRes(R.string.beauty_enlarge_eye);
                    break;
                case 7:
                    result = Util.getStringRes(R.string.beauty_redness);
                    break;
                case 8:
                    result = Util.getStringRes(R.string.beauty_dehighlight);
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Translates a slider number into the index sent with onBeautyChanged. The order does not
     * follow the sliders, for example 1 -> 3, 5 -> 11, 7 -> 1 and 9 -> 8.
     */
    private int getSettingIndex(int which) {
        // Returned for numbers outside 1 to 10 and for any engine other than SenseMe, since the
        // switch has no default branch.
        int result = -1;
        if (beautyType == BeautyFlag.SENSEME_ENGINE) {
            switch (which) {
                case 1:
                    return 3;
                case 2:
                    return 4;
                case 3:
                    return 6;
                case 4:
                    return 7;
                case 5:
                    return 11;
                case 6:
                    return 5;
                case 7:
                    return 1;
                case 8:
                    return 10;
                case 9:
                    return 8;
                case 10:
                    return 9;

            }
        }
        return result;
    }

}
