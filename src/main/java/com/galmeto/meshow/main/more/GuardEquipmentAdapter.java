/*
 * A list adapter that shows CommonDevice entries with two text fields per row, for at most the
 * first ten items; getItemView reuses rows through a ViewHolder kept in each row's tag.
 */
package com.galmeto.meshow.main.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.room.UI.base.MyBaseAdapter;
import com.galmeto.meshow.room.struct.CommonDevice;

public class GuardEquipmentAdapter extends MyBaseAdapter<CommonDevice> {

    public GuardEquipmentAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        if (items == null) {
            return 0;
        }
        if (items != null && items.size() > 10) {
            return 10;
        }
        return items.size();
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.kk_activity_guard_equipment_item, parent, false);
            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Text is bound only when the list has entries: the name field shows deviceId and the type
        // field shows osVersion.
        if (items != null && items.size() > 0) {
            viewHolder.nameText.setText(items.get(position).deviceId);
            viewHolder.typeText.setText(items.get(position).osVersion);
        }
        return convertView;
    }

    /**
     * Holds the two text views looked up once per inflated row, so recycled rows skip
     * findViewById.
     */
    static class ViewHolder {

        TextView nameText;

        TextView typeText;

        ViewHolder(View view) {
            nameText = view.findViewById(R.id.kk_guard_equipment_name);
            typeText = view.findViewById(R.id.kk_guard_equipment_type);
        }
    }
}
