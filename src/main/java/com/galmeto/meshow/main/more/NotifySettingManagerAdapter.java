/*
 * Holds the followed-user rows for the notification settings screen, with one avatar, name and
 * push switch per row. setData replaces the rows, appendData adds a later page, and
 * setAllPushStatus overwrites every row's status. All three refresh the whole list. Each bind
 * passes the row's FollowPush to its switch as the tag, so the shared checked listener can tell
 * which user changed.
 */
package com.galmeto.meshow.main.more;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.meshow.R;
import com.galmeto.meshow.struct.FollowPush;

import java.util.ArrayList;
import java.util.List;

public class NotifySettingManagerAdapter extends RecyclerView.Adapter<NotifySettingManagerAdapter.BaseViewHolder> {

    public Context context;
    /**
     * Stays null until setData or appendData is first called with rows; getItemCount treats null
     * as zero rows.
     */
    private List<FollowPush> followList;
    private CompoundButton.OnCheckedChangeListener checkedListener;

    public NotifySettingManagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Reuses the same list object, clearing it first, so a null or empty input leaves zero rows.
     */
    public void setData(List<FollowPush> list) {
        if (this.followList == null) {
            this.followList = new ArrayList<FollowPush>();
        } else {
            this.followList.clear();
        }
        if (list != null && list.size() > 0) {
            this.followList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    /**
     * Only flips local statuses without sending a request; null entries are skipped.
     */
    public void setAllPushStatus(boolean enabled) {
        if (followList == null || followList.size() == 0) {
            return;
        }
        for (FollowPush item : followList) {
            if (item != null) {
                item.pushStatus = enabled ? 1 : 0;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return followList == null ? 0 : followList.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        FollowPush item = followList.get(position);
        if (item == null) {
            return;
        }
        // Uses the 128 portrait path and falls back to the 256 path when the 128 path is empty.
        GlideUtil.loadImageSized(context, item.gender, Util.dpToPx2(25.0F), TextUtils.isEmpty(item.portrait_path_128) ? item.portrait_path_256 : item.portrait_path_128, holder.headView);
        holder.nameView.setText(item.nickname);
        // The tag and listener are set before setChecked, so the listener fired by setChecked
        // reads this row's item and not the stale one from a recycled view.
        holder.choiceSwitch.setTag(item);
        holder.choiceSwitch.setOnCheckedChangeListener(checkedListener);
        holder.choiceSwitch.setChecked(item.pushStatus == 1);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = createItemView(parent, viewType);
        return new BaseViewHolder(itemView);
    }

    /**
     * Null or empty pages are ignored, so the list only grows.
     */
    public void appendData(List<FollowPush> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        if (followList == null) {
            followList = new ArrayList<>();
        }
        followList.addAll(list);
        notifyDataSetChanged();
    }

    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.kk_notify_setting_mitem, parent, false);
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {
        CircleImageView headView;
        TextView nameView;
        SwitchButton choiceSwitch;

        public BaseViewHolder(View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.head);
            nameView = itemView.findViewById(R.id.name);
            choiceSwitch = itemView.findViewById(R.id.choice);
        }
    }
}
