/*
 * Builds the pop view that shows a red packet result. A zero redPacketId selects the amount
 * branch: the amount text is shown and the stored money value in CommonSetting is updated. Any
 * other id hides the amount and picks one of three tip texts instead. getView inflates the layout
 * once and caches it, and all three buttons act through the listener given to setListener, so that
 * listener must be set before the view is tapped or the taps do nothing.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.RedPacketDetailInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.RoomListener;

public class RoomRedPacketResultPop implements RoomPopable {

    /**
     * Shared by every instance; both start at -1 and are set to 0 on the first getPriority or
     * getPosition call, so those methods return 0 from then on.
     */
    private static int cachedPopType = -1;
    private static int cachedOrder = -1;

    public interface MemuClickListener {
    }

    private Context context;
    private View resultView;
    private RoomListener.RoomRedPacketListener listener;
    private RedPacketDetailInfo detailInfo;
    private long redPacketId;
    private long roomId;
    private boolean isEmptyRedPacketId;

    public RoomRedPacketResultPop(Context cxt, long redPacketId, RedPacketDetailInfo detailInfo, long roomId) {
        context = cxt;
        // Captured once here; getView reads this flag rather than comparing redPacketId again to
        // choose between the amount layout and the tip layout.
        isEmptyRedPacketId = (0 == redPacketId);
        this.redPacketId = redPacketId;
        this.detailInfo = detailInfo;
        this.roomId = roomId;
    }

    public void reset(){

    }

    @Override
    public String getTag() {
        return "32";
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getWidth() {
        return Global.screenWidth;
    }

    public int getLayoutId() {
        return R.layout.red_packet_result_pop;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView() {
        // Returns the cached view, so the layout is inflated and the click listeners are bound
        // only once per instance; a null context yields null and leaves the cache empty for a
        // later call.
        if (resultView != null) {
            return resultView;
        }

        if (context == null) {
            return null;
        }

        Log.logDoTaskMsgIn("RoomRedPacketResultPop", "getView init");

        resultView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        resultView.setFocusable(true);

        Log.logDoTaskMsgIn("RoomRedPacketResultPop", "inflate ok");


        ((TextView)resultView.findViewById(R.id.red_packet_result_sender)).setText(detailInfo.senderName);

        TextView coin = resultView.findViewById(R.id.red_packet_result_money);

        if(isEmptyRedPacketId) {
            coin.setText(Util.formatNumber2(detailInfo.createTime) + ResourceUtil.getStringByName("kk_money"));
            // Writes detailInfo.updateTime into the shared CommonSetting money value as a side
            // effect of building the view.
            CommonSetting.getInstance().setMoney(detailInfo.updateTime);
        }else{
            coin.setVisibility(View.GONE);
            // Order matters: a remainCount of 3 takes precedence over the specific redPacketId
            // check, and the two-line default tip joins its two string resources with a newline.
            if(detailInfo !=null && detailInfo.remainCount == 3){
                ((TextView)resultView.findViewById(R.id.red_packet_result_tip)).setText(R.string.red_packet_result_tip_remain_three);
            }else if (redPacketId == 31070006l){
                ((TextView)resultView.findViewById(R.id.red_packet_result_tip)).setText(R.string.red_packet_result_tip_code_31070006);
            }else {
                ((TextView) resultView.findViewById(R.id.red_packet_result_tip)).
                        setText(ResourceUtil.getStringById(R.string.red_packet_result_tip_first_line) + "\n" +
                                ResourceUtil.getStringById(R.string.red_packet_result_tip_second_line));
            }
        }

        resultView.findViewById(R.id.red_packet_result_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });

        resultView.findViewById(R.id.red_packet_result_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.dismiss();
                }
            }
        });

        // Posts an action event tagged with this pop's tag and the room id, dismisses the pop,
        // then passes detailInfo to onRedPacketReceived; nothing happens without a listener.
        resultView.findViewById(R.id.red_packet_result_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    MeshowUtilActionEvent.postEvent("32", "3202", roomId, null);
                    listener.dismiss();
                    listener.onRedPacketReceived(detailInfo);
                }
            }
        });

        return resultView;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.red_packet_result_bg);
    }

    public void setListener(RoomListener.RoomRedPacketListener listener) {
        this.listener = listener;
    }

    @Override
    public int getAnimStyle() {
        return 0;
    }

    @Override
    public int getPosition() {
        if (cachedOrder == -1) {
            cachedOrder = 0;
        }
        return cachedOrder;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getPriority() {
        if (cachedPopType == -1) {
            cachedPopType = 0;
        }
        return cachedPopType;
    }

    @Override
    public boolean isOutsideTouchable2() {
        // Outside-touch behaviour is decided by PopUtils for this instance rather than fixed here.
        return PopUtils.isAllowed(this);
    }

    @Override
    public void release() {

    }
}
