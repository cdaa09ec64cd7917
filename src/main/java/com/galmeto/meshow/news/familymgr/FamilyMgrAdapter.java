/*
 * Binds family join applications into list rows and turns taps on a row into listener calls.
 * LoadMoreAdapter handles the load-more row, which is reported as view type 2. getView binds an
 * application row only when super returns null. Each row's payload is cast to
 * FamilyApplyActorInfo. The confirm, refuse and row taps forward that info's user id, together
 * with the name or portrait, to listeners set by the activity; a tap with no listener set is
 * ignored.
 */
package com.galmeto.meshow.news.familymgr;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.FamilyApplyActorInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.List;

public class FamilyMgrAdapter extends LoadMoreAdapter<FamilyMgrListT> {

    /**
     * Set through the setters below; each may stay null.
     */
    public OnRefusalListener refusalListener;
    public OnConfirmListener confirmListener;
    public OnLayoutListener layoutListener;

    public void setOnLayoutListener(OnLayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    /**
     * Kept for inflating rows, reading resource strings and loading images.
     */
    private Context adapterContext;

    public FamilyMgrAdapter(Context adapterContext) {
        super(adapterContext);
        this.adapterContext = adapterContext;
    }

    @Override
    public int getLoadMoreViewType() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Three types: data rows take 0 or 1 from FamilyMgrListT.type, and 2 is the load-more row.
        // ListView needs every type to be below this count.
        return 3;
    }

    @Override
    public int getPageSize() {
        // Pages of 5, matching the activity's first-page request.
        return 5;
    }

    @Override
    public int getStartOffset() {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType = super.getItemViewType(position);
        // -1 means a normal data row rather than the load-more row
        if (itemViewType == -1) {
            // The type comes from the wrapper, but getView inflates the same layout for every data
            // type.
            return items.get(position).type;
        }

        return itemViewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View loadMore = super.getView(position, convertView, parent);
        if (loadMore != null) {
            return loadMore;
        }
        ViewHolder viewHolder;
        if (convertView == null) {
            // ViewHolder looks up all child views once per inflated view; reused views get it back
            // from the tag.
            convertView = LayoutInflater.from(adapterContext).inflate(R.layout.kk_family_mgr_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FamilyMgrListT data = items.get(position);
        if (null != data) {
            // The payload is cast without a check, so every FamilyMgrListT in this adapter must
            // hold a FamilyApplyActorInfo.
            FamilyApplyActorInfo info = (FamilyApplyActorInfo) data.data;

            viewHolder.nameText.setText(adapterContext.getString(R.string.kk_family_mgr_name_item, info.userName));
            // The avatar is requested at 44 dp converted to pixels, with the gender passed
            // alongside the URL.
            GlideUtil.loadImageSized(adapterContext.getApplicationContext(), info.gender, Util.dpToPx2(44.0F), info.portraitUrl, viewHolder.avatarImage);
            viewHolder.timeText.setText(MeshowUtil.formatDate(info.applyTime));
            viewHolder.idText.setText(adapterContext.getString(ResourceUtil.getStringIdByName("kk_id_id"), info.userId));
            //設置富豪信息
            ResourceUtil.setVLevelIconSimple(info.richLevel, info.userId, viewHolder.richImage);
            viewHolder.levelImage.setBackgroundResource(Util.getScaledDimen(info.actorLevel));

            // Listeners are replaced on every bind with lambdas that capture this row's info, so a
            // recycled row reports the application it now shows.
            viewHolder.confirmText.setOnClickListener(v -> onConfirmClick(info, v));
            viewHolder.refusalText.setOnClickListener(v -> onRefusalClick(info, v));
            viewHolder.itemLayout.setOnClickListener(view -> onLayoutClick(info, view));
        }
        return convertView;
    }

    private void onRefusalClick(FamilyApplyActorInfo info, View v) {
        if (refusalListener != null) {
            refusalListener.onRefusal(info.userId);
        }
    }

    private void onLayoutClick(FamilyApplyActorInfo info, View v) {
        if (layoutListener != null) {
            layoutListener.onLayout(info.userId, info.portraitUrl);
        }
    }

    private void onConfirmClick(FamilyApplyActorInfo info, View v) {
        if (confirmListener != null) {
            confirmListener.onConfirm(info.userId, info.userName);
        }
    }

    @Override
    protected boolean isLastPage(List<FamilyMgrListT> items, int oldItemCount) {
        // Same rule as the system-message list. With 5 or more items the result is true only when
        // the list did not grow: 10 items after 10 gives true. Fewer than 5 items gives false.
        if (items.size() < getPageSize()) {
            return false;
        }

        return items.size() <= oldItemCount;
    }

    public void setOnRefusalListener(OnRefusalListener listener) {
        this.refusalListener = listener;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    static class ViewHolder {
        TextView nameText;
        TextView timeText;
        RoundAngleImageView avatarImage;
        TextView idText;
        ImageView richImage;
        ImageView levelImage;
        TextView refusalText;
        TextView confirmText;
        LinearLayout itemLayout;

        ViewHolder(View convertView) {
            nameText = convertView.findViewById(R.id.kk_family_mgr_item_name_tv);
            timeText = convertView.findViewById(R.id.kk_family_mgr_item_time_tv);
            avatarImage = convertView.findViewById(R.id.kk_family_mgr_item_avatar_iamge);
            idText = convertView.findViewById(R.id.kk_family_mgr_item_id_text);
            richImage = convertView.findViewById(R.id.kk_family_mgr_item_rich_iamge);
            levelImage = convertView.findViewById(R.id.kk_family_mgr_item_lv_iamge);
            refusalText = convertView.findViewById(R.id.kk_family_mgr_item_refusal);
            confirmText = convertView.findViewById(R.id.kk_family_mgr_item_Confirm);
            itemLayout = convertView.findViewById(R.id.kk_family_mgr_item_layout);
        }
    }


    /**
     * Refuse tap, carrying only the applicant's user id; the activity then asks for a reason.
     */
    public interface OnRefusalListener {
        void onRefusal(long userId);
    }

    public interface OnConfirmListener {
        void onConfirm(long userId, String userName);
    }

    /**
     * Tap on the row body, carrying the user id and portrait URL used to open the profile.
     */
    public interface OnLayoutListener {
        void onLayout(long userId, String userImg);
    }

}
