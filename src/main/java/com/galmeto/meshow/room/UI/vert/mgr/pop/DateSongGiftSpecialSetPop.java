/*
 * Popup with two switches for gift effects in the room. The Context constructor inflates the
 * layout, hands it to the View constructor, stores the context and then runs initControls, which
 * needs both. The animation switch saves the choice in CommonSetting, sends 10101 through
 * HttpMessageDump, logs a page event, shows a toast and shows or hides giftAnimLayout. The mute
 * switch stores "giftMute" in KKSpUtil and sends -150. Both switches are then set from the stored
 * values.
 */
package com.galmeto.meshow.room.UI.vert.mgr.pop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.pop.RoomPopableWithWindow;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.SwitchButtonComplex;
import com.galmeto.meshow.room.R;

public class DateSongGiftSpecialSetPop extends RoomPopableWithWindow {

    private View view;
    private Context context;

    private RelativeLayout giftAnimLayout;
    private SwitchButtonComplex giftAnimSwitch, giftMuteSwitch;

    public DateSongGiftSpecialSetPop(Context context) {
        this(LayoutInflater.from(context).inflate(R.layout.pop_date_song_gift_special_set, null));
        // The context can only be assigned after this(...) returns, because a delegating
        // constructor call must come first in Java. The listeners read it only when a switch
        // changes.
        this.context = context;
        initControls();
    }

    private void initControls() {
        giftAnimLayout = view.findViewById(R.id.gift_anim_layout);
        giftAnimSwitch = view.findViewById(R.id.gift_anim_switch);
        giftAnimSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Turning the switch on logs event 16308 and sends 0 with 10101. Turning it
                    // off logs 16309 and sends 1, so the sent value is the inverse of the switch.
                    MeshowUtilActionEvent.insertNormalPage(context, "163", "16308");
                    HttpMessageDump hmd = HttpMessageDump.getInstance();
                    hmd.sendNow(10101, new Integer[]{0});
                    CommonSetting.getInstance().setRoomGiftAnim(true);
                    Util.showToastById(R.string.gift_anim_opened);
                    giftAnimLayout.setVisibility(View.VISIBLE);
                } else {
                    MeshowUtilActionEvent.insertNormalPage(context, "163", "16309");
                    HttpMessageDump hmd = HttpMessageDump.getInstance();
                    hmd.sendNow(10101, new Integer[]{1});
                    CommonSetting.getInstance().setRoomGiftAnim(false);
                    Util.showToastById(R.string.gift_anim_closed);
                    giftAnimLayout.setVisibility(View.GONE);
                }
            }
        });
        giftMuteSwitch = (SwitchButtonComplex) view.findViewById(R.id.gift_mute_switch);
        giftMuteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 开关打开表示礼物不静音
                if (isChecked) {
                    // Both the stored flag and the value sent with -150 are the negation of
                    // isChecked.
                    KKSpUtil.getSp().putBoolean("giftMute", false);
                    HttpMessageDump msgDump = HttpMessageDump.getInstance();
                    msgDump.sendNow(-150, new Boolean[]{false});
                } else {
                    KKSpUtil.getSp().putBoolean("giftMute", true);
                    HttpMessageDump msgDump = HttpMessageDump.getInstance();
                    msgDump.sendNow(-150, new Boolean[]{true});
                }
            }
        });

        //是否显示礼物特效
        giftAnimSwitch.setCheckedNoEvent(CommonSetting.getInstance().getRoomGiftAnim());
        // Visibility is set here directly from the saved setting rather than through the switch
        // listener.
        if (CommonSetting.getInstance().getRoomGiftAnim()) {
            giftAnimLayout.setVisibility(View.VISIBLE);
        } else {
            giftAnimLayout.setVisibility(View.GONE);
        }
        // A missing "giftMute" key reads as true, meaning muted, so the switch starts unchecked
        // until the user turns gift sound on.
        giftMuteSwitch.setChecked(!KKSpUtil.getSp().getBoolean("giftMute", true));
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getAnimStyle() {
        return R.style.pop_anim_style;
    }

    /**
     * Sets the view and makes it focusable in touch mode. Used on its own, this constructor leaves
     * context null and skips initControls, so only the Context constructor wires up the switches.
     */
    public DateSongGiftSpecialSetPop(View view) {
        this.view = view;
        view.setFocusableInTouchMode(true);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public int getHeight() {
        // Together with getWidth, this makes the popup span its parent horizontally and size to
        // its layout vertically.
        return FrameLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return FrameLayout.LayoutParams.MATCH_PARENT;
    }
}
