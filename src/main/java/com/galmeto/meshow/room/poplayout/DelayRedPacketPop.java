/*
 * Shows a fixed-size pop listing delayed red packets in a ListView, with a close button that
 * dismisses the window through the RoomPoper when one is set. getView inflates the layout only
 * once and caches it; release drops the cache, so the next getView inflates it again with a new
 * adapter. Rows show the sender, the amount and an optional packet name, plus either a
 * verification text or an intimacy limit depending on the packet type. Tapping any row shows the
 * same toast.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.pop.RoomPoper;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;

import java.util.List;

public class DelayRedPacketPop implements RoomPopable {

    private RoomPoper poper;
    private View rootView;

    private Context context;
    private View listFooterView;
    private View closeButton;
    private ListView listView;
    private TextView titleView;
    private Adapter listAdapter;
    private List<DelayRedPacket> redPackets;

    private void onCloseClicked(View v) {
        // Does nothing when no poper has been set.
        if (poper != null) poper.dismissWindow();
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView() {

        // Lazy one-time inflation: views, the click listener and the adapter are built only while
        // rootView is null.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.pop_delay_red_packet, null);
            closeButton = rootView.findViewById(R.id.close_button);
            closeButton.setOnClickListener(v -> onCloseClicked(v));
            listFooterView = rootView.findViewById(R.id.list_footer);
            titleView = rootView.findViewById(R.id.title_text);
            listView = rootView.findViewById(R.id.red_packet_list);
            listAdapter = new Adapter();
            listView.setAdapter(listAdapter);
        }

        return rootView;
    }

    @Override
    public int getWidth() {
        // Screen width minus 47 dp on each side; for example, a 1080 px screen at 3 px per dp
        // gives 1080 − 2 × 141 = 798 px.
        return Global.screenWidth - Util.dpToPx(47.0F) * 2;
    }

    @Override
    public int getHeight() {
        return Util.dpToPx(382.0F);
    }

    @Override
    public int getAnimStyle() {
        return 0;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public Drawable getBackground() {
        return ResourceUtil.getDrawableById(R.drawable.bg_delay_red_packet_pop);
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void release() {
        // Clearing the cached root makes the next getView rebuild every view and the adapter from
        // scratch.
        rootView = null;
    }

    private class Adapter extends BaseAdapter {
        /**
         * One listener is shared by all rows, so every item shows the same tip and none is told
         * apart by position.
         */
        View.OnClickListener itemClickListener = v -> {
            Util.showToastOnUiThread(Util.getStringRes(R.string.delay_red_packet_tip));
        };
        private LayoutInflater inflater;

        public Adapter() {
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            // A list that has not been set counts as empty.
            return redPackets == null ? 0 : redPackets.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows are not exposed through getItem or getItemId; getView reads redPackets directly
            // by index.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            Holder holder;

            // Standard view-holder reuse: the first inflation stores a Holder in the view's tag,
            // and recycled views fetch it back rather than calling findViewById again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_delay_red_packet, null);
                holder = new Holder();
                holder.amountView = convertView.findViewById(R.id.amount_text);
                holder.nicknameView = convertView.findViewById(R.id.nickname_text);
                holder.redNameView = convertView.findViewById(R.id.red_name_text);
                holder.verificationView = convertView.findViewById(R.id.verification_text);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Out-of-range indexes return the recycled view unchanged, with no text or listener
            // updated.
            if (i < redPackets.size()) {
                DelayRedPacket redPacket = redPackets.get(i);
                // The nickname passes through Util.limitLength with a limit of 6 before display.
                holder.nicknameView.setText(Util.limitLength(redPacket.nickname, 6));
                holder.amountView.setText(Util.getFormattedString(R.string.red_packet_amount, Util.formatAmount(redPacket.amount)));
                if (TextUtils.isEmpty(redPacket.redName)) {
                    holder.redNameView.setVisibility(View.GONE);
                } else {
                    holder.redNameView.setVisibility(View.VISIBLE);
                    holder.redNameView.setText(redPacket.redName);
                }
                // Type 0 shows the verification text only when one is present; any other type
                // always shows the intimacy-limit line instead.
                if (redPacket.redType == 0) {
                    if (TextUtils.isEmpty(redPacket.verification)) {
                        holder.verificationView.setVisibility(View.GONE);
                    } else {
                        holder.verificationView.setVisibility(View.VISIBLE);
                        holder.verificationView.setText(ResourceUtil.getStringFormatted(R.string.verification_format, redPacket.verification));
                    }
                } else {
                    holder.verificationView.setVisibility(View.VISIBLE);
                    holder.verificationView.setText(ResourceUtil.getStringFormatted(R.string.intimacy_limit_format, redPacket.intimacyLimit));
                }
                convertView.setOnClickListener(itemClickListener);
            }

            return convertView;
        }

        class Holder {
            TextView nicknameView;
            TextView amountView;
            TextView redNameView;
            TextView verificationView;
        }
    }

}
