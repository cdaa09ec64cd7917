/*
 * Backs an infinitely paging list of family cards: it holds the loaded families, sizes each poster
 * from the screen width, and binds either a family card or one of two footer rows. Pages are
 * requested 20 at a time, with the current list size as the offset, when a footer row is bound
 * while no load is running. New pages enter through appendFamilies, which sets the row count and
 * clears the loading flag; showLoadFailed switches the footers to a failed state instead. The
 * loading and loadFailed flags are shared between those callbacks and getView, and
 * onActivityDestroyed drops the context and data.
 */
package com.galmeto.meshow.family;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.listener.OnActivityStateListener;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.struct.FamilyInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetFamilyListReq;

import java.util.ArrayList;

/**
 * Shows family cards, followed while more pages remain by two footer rows: a progress row at index
 * familyList.size() and a text row after it. Binding either footer row while no load is running
 * fetches the next page.
 */
public class FamilyAdapter extends BaseAdapter implements OnActivityStateListener {

    private static final String TAG = FamilyAdapter.class.getSimpleName();

    /**
     * View type ids returned by getItemViewType; getViewTypeCount reports 3 so ListView keeps a
     * separate recycle pool for each, which is what lets getView cast a recycled view's tag to the
     * matching holder class.
     */
    private final int TYPE_ITEM = 0, TYPE_LOADING_PROGRESS = 1, TYPE_LOADING_TEXT = 2;

    /**
     * Fixed size handed to the image loader; it does not depend on itemWidth/itemHeight, which
     * size the ImageView itself.
     */
    private final int POSTER_WIDTH = 300, POSTER_HEIGHT = 200;

    private Context context;
    private DeviceInfo deviceInfo;
    private ArrayList<FamilyInfo> familyList;

    private ViewGroup.LayoutParams layoutParams;
    /**
     * Computed once in the constructor; both stay 0 if the screen width cannot be parsed.
     */
    private int itemWidth, itemHeight;
    /**
     * loading stops a second request while one is in flight and is set by whichever footer row
     * binds first; loadFailed is set by showLoadFailed and cleared when the text footer shows the
     * failure.
     */
    private boolean loading, loadFailed;
    /**
     * Value reported by getCount: the list size when every family is loaded, or the list size plus
     * 2 while the progress and text footers are shown.
     */
    private int itemCount;

    public FamilyAdapter(Context context) {
        this.context = context;
        familyList = new ArrayList<>();
        deviceInfo =  DeviceInfo.getInstance();
        try {
            // Two columns share the screen width minus 35dp of spacing, e.g. screenWidth "1080" at
            // density 3 gives (1080 - 105) / 2 = 487.5, truncated to 487; the height is then
            // ceil(2 * 487 / 3) = ceil(324.67) = 325.
            itemWidth = (int)((Integer.valueOf(deviceInfo.screenWidth) - Global.density * 35.0f) / 2.0f);
            itemHeight = (int) Math.ceil(2.0 * itemWidth / 3.0);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void requestFamilyList() {
        // The offset is the number of families already held, so after two pages the request asks
        // for 20 more starting at 40.
        HttpTaskManager.getInstance().submit(new GetFamilyListReq(context, familyList.size(), 20));
    }

    private void setPosterSize(GlideUtil.Modifier modifier) {
        modifier.setSize(POSTER_WIDTH, POSTER_HEIGHT);
    }

    /**
     * True when the position has no family behind it, i.e. it is a footer row or the list has
     * shrunk since the view was bound.
     */
    private boolean isPositionOutOfRange(int pos) {
        Log.logDoTaskMsgIn(TAG, "pos==" + pos + ",size=" + familyList.size());
        return pos >= familyList.size();
    }

    /**
     * Merges a page of families and recomputes the row count against the server total, then clears
     * loading and refreshes the list.
     */
    public void appendFamilies(ArrayList<FamilyInfo> familiesList, int totalMounts) {
        // An empty page during a load means there is nothing more: the two footer rows are
        // removed, e.g. itemCount 42 becomes 40.
        if (familiesList != null && familiesList.size() == 0 && loading) {
            itemCount -= 2;
            loading = false;
            notifyDataSetChanged();
            return;
        }

        // Null pages and pages whose items are all already in the list are ignored, so a repeated
        // response is not added twice; an empty page outside a load also falls here and changes
        // nothing.
        if (familiesList != null && !familyList.containsAll(familiesList)) {
            Log.logDoTaskMsgIn(TAG, "appendList->" + familiesList.size());
            familyList.addAll(familiesList);
            // With 20 loaded and totalMounts 45, itemCount becomes 22 (progress row at 20, text
            // row at 21); once 45 or more are loaded the footers are dropped.
            if (familyList.size() >= totalMounts){
                itemCount = familyList.size();
            }else {
                itemCount = familyList.size() + 2;
            }
            loading = false;
            notifyDataSetChanged();
        }
    }

    /**
     * The next bind of the footers hides the progress bar and shows the failure text instead of
     * starting a request.
     */
    public void showLoadFailed() {
        loading = false;
        loadFailed = true;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // The first position past the data is the progress row; every later position is the text
        // row.
        if (position == familyList.size()) {
            return TYPE_LOADING_PROGRESS;
        } else if(position >= familyList.size()){
            return TYPE_LOADING_TEXT;
        }
        return TYPE_ITEM;
    }


    @Override
    public int getCount() {
        return itemCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the FamilyInfo at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder = null;
        MoreItemProgress mMoreItemProgress = null;
        MoreItemText moreItemText = null;
        if (convertView == null) {
            if (type == TYPE_ITEM) {
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_family_list_item, parent, false);
                holder = new ViewHolder();
                holder.clickArea = convertView.findViewById(R.id.click_area);
                holder.actorNumText = convertView.findViewById(R.id.actor_num_text);
                holder.familyNameText = (TextView) convertView.findViewById(R.id.family_name);
                holder.leaderText = convertView.findViewById(R.id.leader_text);
                holder.memberNumText = (TextView)convertView.findViewById(R.id.member_num_text);
                holder.posterImage = convertView.findViewById(R.id.poster_image);
                convertView.setTag(holder);

                // The tag carries the row's current position; it is rewritten on each reuse below
                // because recycled views keep the listener created for their first position.
                holder.clickArea.setTag(R.string.kk_family_idx_tag, position);
                holder.clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guards against taps on a card whose list has since shrunk.
                        if(isPositionOutOfRange(position)) {
                            return;
                        }
                        // Reads the position from the tag, which tracks the data the view
                        // currently shows.
                        int pos = (int) v.getTag(R.string.kk_family_idx_tag);
                        FamilyInfo mFamilyInfo = familyList.get(pos);
                        Intent intent = new Intent(context, FamilyInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("familyId", mFamilyInfo.familyId);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                        // Records the tap for analytics with the family id.
                        MeshowUtilActionEvent.insertFamilyRemark(context, "122",
                                "12202", mFamilyInfo.familyId);
                    }
                });

                holder.cornerText = (TextView) convertView.findViewById(R.id.kk_family_corner_tv);
            } else if (type == TYPE_LOADING_PROGRESS) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.kk_family_item_loadmore_progress, parent, false);
                mMoreItemProgress = new MoreItemProgress();
                mMoreItemProgress.progressBar = convertView.findViewById(R.id.loading_more_progress);
                convertView.setTag(mMoreItemProgress);
            } else if (type == TYPE_LOADING_TEXT) {
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_family_item_loadmore_text, parent, false);
                moreItemText = new MoreItemText();
                moreItemText.text = convertView.findViewById(R.id.loading_more_info);
                convertView.setTag(moreItemText);
            }

        } else {
            if (type == TYPE_ITEM) {
                holder = (ViewHolder) convertView.getTag();
                // Refreshes the tag so a click on a recycled card opens the family now shown in
                // it.
                holder.clickArea.setTag(R.string.kk_family_idx_tag, position);
            } else if (type == TYPE_LOADING_PROGRESS) {
                mMoreItemProgress = (MoreItemProgress) convertView.getTag();
            } else if (type == TYPE_LOADING_TEXT) {
                moreItemText = (MoreItemText) convertView.getTag();
            }
        }
        if (type == TYPE_LOADING_PROGRESS) {
            Log.logDoTaskMsgIn(TAG, "loading more item->" + position);
            // After a failure the spinner is hidden and no request is made here; the text row
            // decides when to retry.
            if (loadFailed) {
                mMoreItemProgress.progressBar.setVisibility(View.GONE);
            } else {
                mMoreItemProgress.progressBar.setVisibility(View.VISIBLE);
                // Starts the next page only if the text row has not already done so.
                if (!loading) {
                    loading = true;
                    requestFamilyList();
                }
            }
        } else if (type == TYPE_LOADING_TEXT) {
            Log.logDoTaskMsgIn(TAG, "loading more item->" + position);
            if (loadFailed) {
                // Clearing the flag shows the failure once; a later bind of either footer then
                // starts a new request.
                loadFailed = false;
                moreItemText.text.setVisibility(View.VISIBLE);
                moreItemText.text.setText(R.string.kk_load_failed);
            } else {
                moreItemText.text.setVisibility(View.VISIBLE);
                moreItemText.text.setText(R.string.kk_loading);
                // Marks loading and sends the request if the progress row has not already.
                if (!loading) {
                    loading = true;
                    requestFamilyList();
                }
            }
        } else {
            // Safe to index because TYPE_ITEM is returned only for positions below
            // familyList.size().
            FamilyInfo familyInfo = familyList.get(position);
            holder.leaderText.setText(Html.fromHtml(context.getString(R.string.kk_family_shaikh_pre,
                    familyInfo.familyLeader)));
            holder.actorNumText.setText(Html.fromHtml(context.getString(R.string.kk_family_actor_number,
                    familyInfo.actorCount)));
            holder.memberNumText.setText(Html.fromHtml(context.getString(R.string.kk_family_member_number,
                    familyInfo.memberCount)));
            holder.familyNameText.setText(familyInfo.familyName);

            Log.logHttpReturn(TAG, ">>>>>>>>>>>>>>>>>>width = " + deviceInfo.screenWidth + ", height = " + deviceInfo.screenHeight);

            layoutParams = holder.posterImage.getLayoutParams();
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;// 海报按3:2的宽高比显示
            holder.posterImage.setLayoutParams(layoutParams);
            // Families without a poster get the default bill background; otherwise the image is
            // loaded at 300x200 with the same drawable as placeholder.
            if (TextUtils.isEmpty(familyInfo.getPosterPath())) {
                holder.posterImage.setVisibility(View.VISIBLE);
                holder.posterImage.setImageResource(R.drawable.kk_family_bill_bg);
            } else {
                holder.posterImage.setVisibility(View.VISIBLE);
                GlideUtil.loadImageWithConfig(holder.posterImage, familyInfo.getPosterPath(),
                        modifier -> setPosterSize(modifier),
                        wrap -> {
                    wrap.setPlaceholderResId(R.drawable.kk_family_bill_bg);
                });
            }
            if (familyInfo.showCorner){
                holder.cornerText.setVisibility(View.VISIBLE);
                holder.cornerText.setText(familyInfo.cornerName);
                // Only these three colour codes change the corner background; any other value
                // leaves whatever background the recycled view already had.
                if (TextUtils.equals(familyInfo.cornerBackground, "984AFF")) {
                    holder.cornerText.setBackground(context.getResources().
                            getDrawable(R.drawable.kk_family_corner_shape_purple));
                } else if (TextUtils.equals(familyInfo.cornerBackground, "FF3C3C")) {
                    holder.cornerText.setBackground(context.getResources().
                            getDrawable(R.drawable.kk_family_corner_shape_red));
                } else if (TextUtils.equals(familyInfo.cornerBackground, "FFB03B")) {
                    holder.cornerText.setBackground(context.getResources().
                            getDrawable(R.drawable.kk_family_corner_shape_gold));
                }
            }else {
                holder.cornerText.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    public boolean isLoading()
    {
        return loading;
    }

    /**
     * Releases the context and data, and itemCount 0 makes getCount report no rows.
     */
    @Override
    public void onActivityDestroyed() {
        context = null;
        itemCount = 0;
        if (null != familyList)
            familyList.clear();
        familyList = null;
    }

    @Override
    public void onActivityPaused() {

    }

    @Override
    public void onActivityResumed() {
        // Rebinds visible rows when the host screen returns to the foreground.
        this.notifyDataSetChanged();
    }

    private class MoreItemProgress {
        ProgressBar progressBar;
    }

    private class MoreItemText {
        TextView text;
    }

    private class ViewHolder {
        TextView leaderText;
        ImageView posterImage;
        TextView actorNumText, memberNumText, familyNameText,cornerText;
        View clickArea;
    }
}
