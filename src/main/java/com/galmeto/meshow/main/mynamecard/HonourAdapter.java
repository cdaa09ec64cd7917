/*
 * Binds a list of UserMedal entries to grid cells that cannot be clicked, each showing an icon, a
 * name and the remaining days. setMedals replaces the adapter's own list and refreshes the grid.
 * getView loads the small icon through Glide and turns the medal's end time into a whole-day
 * count. The date text is hidden when the end time is -1.
 */
package com.galmeto.meshow.main.mynamecard;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.List;

public class HonourAdapter extends BaseAdapter {

    private List<UserMedal> medals;
    private Context context;

    public HonourAdapter(Context context) {
        this.context = context;
        this.medals = new ArrayList<UserMedal>();
    }


    @Override
    public UserMedal getItem(int position) {
        if (medals != null) {
            return medals.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since no other id is used here.
        return position;
    }

    @Override
    public int getCount() {
        if (medals != null) {
            return medals.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Every cell reports disabled, so the grid gives no click or selection feedback for
        // medals.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MediaHolder holder;
        if (convertView == null) {
            holder = new MediaHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_room_honor_item, null);
            holder.icon = convertView.findViewById(R.id.media_icon);
            holder.nameText = convertView.findViewById(R.id.media_name);
            holder.dateText = convertView.findViewById(R.id.media_date);
            convertView.setTag(holder);
        } else {
            holder = (MediaHolder) convertView.getTag();
        }

        UserMedal medal = getItem(position);
        if (medal != null) {
            // Glide is given the application context, so the load is tied to the application
            // rather than to the activity's lifecycle.
            Glide.with(context.getApplicationContext()).load(medal.getSmallIcon()).into(holder.icon);
            holder.nameText.setText(medal.getMedalName());
            if (medal.getEndTime() == -1) {
                holder.dateText.setVisibility(View.GONE);
            } else {
                holder.dateText.setVisibility(View.VISIBLE);
                // The end time is treated as remaining milliseconds and rounded up to whole days.
                // For example, 1.5 days of milliseconds gives 2, and exactly one day gives 1.
                int leftDays = (int) Math.ceil((double) medal.getEndTime() / DateUtils.DAY_IN_MILLIS);
                if (leftDays > 0) {
                    holder.dateText.setText(context.getString(R.string.kk_room_honor_leftday, leftDays));
                } else {
                    holder.dateText.setText(context.getString(R.string.kk_room_honor_leftday, 1));
                }
            }
        }
        return convertView;
    }

    public void setMedals(List<UserMedal> medals) {
        this.medals.clear();
        // Copies entries into the adapter's own list, so later changes to the caller's list only
        // appear after another setMedals call; a null argument throws.
        this.medals.addAll(medals);

        notifyDataSetChanged();
    }

    public void clearMedals() {
        if (medals != null) {
            medals.clear();
        }
    }


    static class MediaHolder {
        public ImageView icon;
        public TextView nameText;
        public TextView dateText;
    }
}
