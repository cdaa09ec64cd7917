/*
 * Hosts a push room by keeping the screen on, inflating the room layout, building a fragment
 * factory by reflection and routing the room test log into a scrolling text view. All of this
 * happens before super.onCreate, so anything the base class creates during its own onCreate finds
 * the factory and log view ready. Main and coded fragments both come from that factory. Teardown
 * runs the base onDestroy first, then releases the factory and the socket message cache.
 */
package com.galmeto.kkpush.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.WindowManager;
import android.widget.TextView;

import com.galmeto.kkcommon.room.RoomTestLog;
import com.galmeto.kkcommon.sns.socket.SocketMessageCache;
import com.galmeto.kkcommon.struct.StatusBarConfig;
import com.galmeto.kkcommon.struct.SudRoomGameInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkpush.R;
import com.galmeto.kkpush.room.BaseKKPushFragment;
import com.galmeto.kkpush.room.BaseKKPushRoom;
import com.galmeto.kkpush.room.IPushFragmentFactory;

import java.lang.reflect.Constructor;

public class KKPushRoomActivity extends BaseKKPushRoom {
    IPushFragmentFactory fragmentFactory;
    TextView previewView;

    @Override
    public int getSurfaceContainerId() {
        return R.id.surface_container;
    }

    /**
     * Loads the factory class by name and invokes its first public constructor with this activity.
     * Any failure yields null, leaving fragmentFactory null: a missing class, no public
     * constructor (an index error), a constructor that does not take one activity argument, or a
     * failed cast.
     */
    public IPushFragmentFactory createFragmentFactory() {
        try {
            Class<?> clazz = Class.forName("com.galmeto.meshow.PushFragmentFactory");
            Constructor<?> constructor = clazz.getConstructors()[0];
            return (IPushFragmentFactory) constructor.newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public BaseKKPushFragment createMainFragment() {
        return fragmentFactory.newPreviewFragment();
    }

    @Override
    public BaseKKPushFragment createFragment(int fragmentCode) {
        return fragmentFactory.newFragment(fragmentCode);
    }

    @Override
    public int getRoomType() {
        return 1;
    }

    @Override
    public SudRoomGameInfo getGameInfo() {
        return null;
    }

    @Override
    protected int getRootViewId() {
        return R.id.root_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing the flag as both value and mask turns only keep-screen-on on and leaves other
        // window flags untouched.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.kk_push_room);
        fragmentFactory = createFragmentFactory();
        previewView = findViewById(R.id.log_view);
        previewView.setMovementMethod(ScrollingMovementMethod.getInstance());
        RoomTestLog.setLogView(previewView);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The factory may be null when reflection failed, so release is skipped then.
        if (fragmentFactory != null) {
            fragmentFactory.release();
        }
        SocketMessageCache.releaseCache();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public StatusBarConfig getStatusBarConfig() {
        String deviceModel = Util.getDeviceName();
        // Full screen is requested only when the device name equals one model string, ignoring
        // case; a null or empty name gives false.
        boolean f = !TextUtils.isEmpty(deviceModel) && deviceModel.equalsIgnoreCase("OPPO R11s");
        return new StatusBarConfig().setTransparent(true).setDarkFont(false).setFullScreen(f);
    }

    @Override
    public int getPreviewContainerId() {
        return R.id.preview_container;
    }

    @Override
    public void onBackPressed() {
        // The push listener gets the first chance; if it returns true the press is consumed here.
        if (pushListener != null && pushListener.handleBackPressed(false)) return;
        // A running live is not left by back: the exit dialog asks first.
        if (getLiveState() == 1) {
            showExitDialog();
            return;
        }
        super.onBackPressed();
    }
}
