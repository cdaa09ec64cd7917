/*
 * Full-screen discount page that hosts a DiscountControl over its root view. The first action
 * closes the page. The second action checks whether a room can be entered and posts an action
 * event. Sign info is reloaded on each resume, and the control is released when the activity is
 * destroyed.
 */
package com.galmeto.meshow.goldtask;

import android.graphics.Color;
import android.os.Bundle;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.struct.StatusBarConfig;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

public class DiscountActivity extends BaseActivity {

    private DiscountControl control;

    @Override
    public StatusBarConfig getStatusBarConfig() {
        return new StatusBarConfig().setColor(Color.parseColor("#FF572B"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_discount_activity);
        // The anonymous subclass connects the control's two action callbacks to this activity.
        control = new DiscountControl(findViewById(R.id.discount_root), this, false) {
            @Override
            public void onFirstAction() {
                DiscountActivity.this.finish();
            }
            @Override
            public void onSecondAction() {
                Util.canEnterRoomNow(DiscountActivity.this);
                MeshowUtilActionEvent.postParamList("700", "70002", "1");
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onCreate assigned the control.
        if(control!=null){
            control.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This reloads on every resume, not just once, so returning to the page shows current sign
        // info.
        if (control != null) {
            control.loadSignInfo();
        }
    }
}
