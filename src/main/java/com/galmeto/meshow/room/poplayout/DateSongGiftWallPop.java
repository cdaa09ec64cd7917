/*
 * Shows a pop-up with a four-column grid of the gifts a user has received, plus a total and the
 * number of gift kinds. getView inflates the layout and wires the RecyclerView and GiftWallAdapter
 * once. loadGiftWall then requests the user's gift wall through HttpTaskManager and fills the
 * adapter and counters from the response. Each view is null-checked before use, so loadGiftWall
 * fills only what getView has already created.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.pop.RoomPopableWithStack;
import com.galmeto.kkcommon.sns.http.parser.EHParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.adapter.GiftWallAdapter;
import com.galmeto.meshow.room.sns.req.GetUserGiftWallReq;
import com.galmeto.meshow.room.struct.GiftCountInfo;
import com.galmeto.meshow.room.struct.GiftWallInfo;

import java.util.ArrayList;

/**
 * 礼物墙弹窗
 */
public class DateSongGiftWallPop extends RoomPopableWithStack {

    private Context context;
    private View rootView;
    private TextView countView;

    private TextView totalView;
    private TextView nicknameView;
    private GiftWallAdapter giftAdapter;
    private RecyclerView giftRecyclerView;

    public DateSongGiftWallPop(Context context) {
        this.context = context;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public int getAnimStyle() {
        return R.style.gift_wall_pop_style;
    }

    @Override
    public int getHeight() {
        // The height is fixed at 418 dp converted to pixels, while the width is -1.
        return Util.dp2px(418);
    }

    @Override
    public int getWidth() {
        return -1;
    }

    @Override
    public int getPosition() {
        return 0;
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
    public View getView() {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.date_song_gift_wall_pop, null);
            nicknameView = rootView.findViewById(R.id.gift_wall_title);
            totalView = rootView.findViewById(R.id.gift_total);
            countView = rootView.findViewById(R.id.gift_kind_count);
            giftRecyclerView = rootView.findViewById(R.id.gift_wall_list);
            giftRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
            // Each cell gets 12 dp of space below it and none at the sides, so rows are separated
            // only vertically.
            giftRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.left = 0;
                    outRect.right = 0;
                    outRect.bottom = Util.dp2px(12);
                }
            });
            giftRecyclerView.setItemAnimator(new DefaultItemAnimator());
            giftAdapter = new GiftWallAdapter(context, true);
            giftRecyclerView.setAdapter(giftAdapter);
        }
        return rootView;
    }

    /**
     * A null card does nothing. The title is set right after the request is queued, not in the
     * callback, so the nickname can appear before the gift data arrives.
     */
    public void loadGiftWall(NameCardInfo nameCardInfo) {
        if (nameCardInfo == null) {
            return;
        }
        HttpTaskManager.getInstance().execute(new GetUserGiftWallReq(context, nameCardInfo.getUserId(), new IHttpCallback<EHParser<GiftWallInfo>>() {
            @Override
            public void onResult(EHParser<GiftWallInfo> parser) throws Exception {
                // A failed response or missing data leaves the previous contents unchanged. A null
                // list is still handed to the adapter but leaves the kind count untouched.
                if (parser.isSuccess()) {
                    GiftWallInfo giftWallInfo = parser.getData();
                    if (giftWallInfo != null) {
                        ArrayList<GiftCountInfo> list = giftWallInfo.list;
                        if (giftAdapter != null) {
                            giftAdapter.setGiftCounts(list);
                        }
                        if (totalView != null) {
                            totalView.setText(String.valueOf(giftWallInfo.total));
                        }
                        if (countView != null && list != null) {
                            // The kind count is the list size; for example, 12 entries format the
                            // gift_wall_kind_count string with 12.
                            countView.setText(context.getString(R.string.gift_wall_kind_count, list.size()));
                        }
                    }

                }
            }
        }));
        if (!TextUtils.isEmpty(nameCardInfo.getNickName()) && nicknameView != null) {
            nicknameView.setText(context.getString(R.string.gift_wall_title, nameCardInfo.getNickName()));
        }
    }

    @Override
    public Drawable getBackground() {
        // The background drawable is loaded from a colour resource.
        return context.getResources().getDrawable(R.color.gift_wall_pop_bg);
    }
}
