/*
 * Feeds a RecyclerView with activity entries, each shown as a row with title, description, banner
 * image, a state badge and a date range. setActivities replaces the list and appendActivities
 * extends it, and both redraw every row. Binding picks the badge by comparing the current clock
 * with each entry's start and end times. Tapping a row opens the entry's page in a web view, with
 * share data attached to the launch intent.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.WebViewBuilder;
import com.galmeto.kkcommon.struct.ActivityBean;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ActivityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Created empty in the constructor and changed in place afterwards; getItemCount and
     * onBindViewHolder both read it by position.
     */
    private List<ActivityBean.ActivityListBean> activityList;

    private Context context;

    public ActivityListAdapter(Context context) {
        this.context = context;
        activityList = new ArrayList<>();
    }

    /**
     * The page URL and title come from the entry. The intent builder adds the share title,
     * description, image URL and page URL, plus an inActivityFrom value of 0. The view argument is
     * not read.
     */
    private void openActivityWebView(ActivityBean.ActivityListBean item, View v) {
        new WebViewBuilder()
                .setContext(context)
                .setUrl(item.getAppActivityURL())
                .setTitle(item.getActivityTitle())
                .setIntentBuilder(intent -> {
                    // share data for the web page
                    intent.putExtra("com.galmeto.meshow.ActionWebview.shareTitle", item.getActivityTitle());
                    intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", item.getActivityDesc());
                    intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", item.getImgURL());
                    intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", item.getAppActivityURL());
                    intent.putExtra("inActivityFrom", 0);
                    return null;
                })
                .open();
    }

    /** The share extras of an activity page: title, description, image and page URL. */
    static void putShareExtras(ActivityBean.ActivityListBean item, Intent intent) {
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareTitle", item.getActivityTitle());
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", item.getActivityDesc());
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", item.getImgURL());
        intent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", item.getAppActivityURL());
        intent.putExtra("inActivityFrom", 0);
    }

    /**
     * Looks up the row's views once from the kk_me_activity_item layout, so binding does not
     * search the layout again for each item.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView stateView;
        TextView dateView;
        TextView descView;
        ImageView picView;
        View rootView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            titleView = itemView.findViewById(R.id.tv_title);
            stateView = itemView.findViewById(R.id.tv_state);
            picView = itemView.findViewById(R.id.iv_pic);
            dateView = itemView.findViewById(R.id.tv_date);
            descView = itemView.findViewById(R.id.desc);
        }
    }

    private void bindItem(ItemViewHolder holder, ActivityBean.ActivityListBean item) {
        // Empty or null text is written as "" rather than skipped, so a recycled row never keeps
        // the previous entry's title. The description below follows the same rule.
        if (!TextUtils.isEmpty(item.getActivityTitle())) {
            holder.titleView.setText(item.getActivityTitle());
        } else {
            holder.titleView.setText("");
        }
        if (!TextUtils.isEmpty(item.getActivityDesc())) {
            holder.descView.setText(item.getActivityDesc());
        } else {
            holder.descView.setText("");
        }
        // The image is requested at screen width minus 20 dp, by 136 dp. For example, if 20 dp
        // converts to 60 px on a 1080 px screen, the load asks for a width of 1020 px.
        int imageWidth = Global.screenWidth - Util.dpToPx2(20.0f);
        int imageHeight = Util.dpToPx2(136.0f);
        GlideUtil.loadImageSimple(context, imageWidth, imageHeight, item.getImgURL(), holder.picView);
        long start = item.getStartDate();
        long end = item.getEndDate();
        // Times are compared in milliseconds, and the clock is read separately in each branch. An
        // entry whose end equals now counts as ended. One whose start equals now falls through to
        // ongoing. With start 1000 and end 2000, a clock of 1500 gives ongoing, 500 gives waiting
        // and 2000 gives ended.
        if (System.currentTimeMillis() >= end) {
            // 结束
            holder.stateView.setText(R.string.kk_me_activity_end);
            holder.stateView.setBackgroundResource(R.drawable.kk_bg_activity_state_invalid);
        } else if (System.currentTimeMillis() < start) {
            // 待开始
            holder.stateView.setText(R.string.kk_me_activity_wait);
            holder.stateView.setBackgroundResource(R.drawable.kk_bg_activity_state_wait);
        } else {
            // 进行中
            holder.stateView.setText(R.string.kk_me_activity_going);
            holder.stateView.setBackgroundResource(R.drawable.kk_bg_activity_state_valid);
        }
        // Formats in the device's default time zone, so the start and end each appear as a
        // yyyy-MM-dd string inside the kk_me_activity_date text.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        holder.dateView.setText(context.getString(R.string.kk_me_activity_date, format.format(start), format.format(end)));
        // The listener is reset on every bind, so a recycled row opens the entry now bound to it.
        holder.rootView.setOnClickListener((v) -> openActivityWebView(item, v));
    }

    /**
     * Replaces the contents in place. newlist must not be null, because its toString runs for the
     * log before anything else.
     */
    public void setActivities(List<ActivityBean.ActivityListBean> newlist) {
        Log.logDoTaskMsgIn("PlaySubAdapter", "list = " + newlist.toString());
        activityList.clear();
        activityList.addAll(newlist);
        notifyDataSetChanged();
    }

    /**
     * Adds after the current entries, then redraws all rows rather than only the inserted range.
     */
    public void appendActivities(List<ActivityBean.ActivityListBean> newlist) {
        Log.logDoTaskMsgIn("PlaySubAdapter", "list = " + newlist.toString());
        if (activityList == null) {
            activityList = new ArrayList<>();
        }
        activityList.addAll(newlist);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return activityList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            bindItem((ItemViewHolder) holder, activityList.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses one layout and every holder is an ItemViewHolder.
        View itemView = LayoutInflater.from(context).inflate(R.layout.kk_me_activity_item, parent, false);
        return new ItemViewHolder(itemView);
    }
}
