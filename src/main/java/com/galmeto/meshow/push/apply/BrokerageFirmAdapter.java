/*
 * Adapter that lists brokerage firms as radio buttons with a single selection. Each row shows an
 * item's firmName. Checking a row stores its position in selectedPosition and refreshes the list,
 * so every other row redraws unchecked.
 */
package com.galmeto.meshow.push.apply;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.struct.BrokeageFirmItem;
import com.galmeto.meshow.room.UI.base.MyBaseAdapter;

public class BrokerageFirmAdapter extends MyBaseAdapter<BrokeageFirmItem> {

	/**
	 * Starts at 0, so the first row appears checked before the user picks anything.
	 */
	private int selectedPosition;

	protected BrokerageFirmAdapter() {
		super(null);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		// New rows inflate the layout and store a ViewHolder in the tag; recycled rows reuse it to
		// skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.brokerage_firm_item, parent, false);
			mViewHolder = new ViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else
			mViewHolder = (ViewHolder) convertView.getTag();

		if (items != null) {
			String name = items.get(position).firmName;

			mViewHolder.radioButton.setText(name);

			// The listener is replaced on every bind so it captures this row's position. It is
			// attached before setChecked below, so checking a recycled, unchecked button for the
			// selected row fires it with the same position.
			mViewHolder.radioButton
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
													 boolean isChecked) {
							// Unchecking is ignored; the selection moves only when another button
							// becomes checked.
							if (isChecked) {
								selectedPosition = position;
								notifyDataSetChanged();
							}
						}
					});

			// Recycled buttons keep their old checked state, so each bind sets it from
			// selectedPosition.
			if (selectedPosition == position)
				mViewHolder.radioButton.setChecked(true);
			else
				mViewHolder.radioButton.setChecked(false);
		}

		return convertView;
	}

	public static class ViewHolder {
		RadioButton radioButton;

		ViewHolder(View view) {
			radioButton = view.findViewById(R.id.brokerage_firm_radio);
		}
	}

}
