/*
 * Shows each ApplyFamilyInfoItem as "id(name)" in a single TextView, reusing rows through a
 * ViewHolder stored as the view tag.
 */
package com.galmeto.meshow.push.apply;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.struct.ApplyFamilyInfoItem;
import com.galmeto.meshow.room.UI.base.MyBaseAdapter;

public class ApplyFamilyListAdapter extends MyBaseAdapter<ApplyFamilyInfoItem> {

	static class ViewHolder {

		TextView textView;

		ViewHolder(View v) {
			textView = (TextView) v.findViewById(R.id.报名);
		}

	}

	public ApplyFamilyListAdapter(Context c) {
		super(c);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A row is inflated only when none is recycled, and findViewById runs once per row through
		// the holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.apply_family_list_item, parent,
					false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		
		if(items != null) {
			String familyName = items.get(position).familyName;
			int familyId = items.get(position).familyId;

			// Example: familyId 12 and familyName "Star" show as "12(Star)". If items is null, a
			// recycled row keeps its old text.
			holder.textView.setText(familyId + "(" + familyName + ")");

			Log.logHttpReturn("ApplyFamilyListAdapter",  familyName + "--");
		}

		return convertView;

	}

}
