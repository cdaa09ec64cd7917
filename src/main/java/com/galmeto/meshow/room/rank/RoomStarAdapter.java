/*
 * Binds GiftNode items to rows of the star rank list. getItemView reuses rows through a ViewHodler
 * kept as the view tag, loads the icon from giftTag or falls back to a default drawable, builds
 * the name with an optional price from giftPrice, and formats rank text from giftFlag and
 * giftCategory. The rank format strings carry '@' markers whose positions, read before the markers
 * are stripped, bound the highlighted spans.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.struct.GiftNode;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.MyBaseAdapter;

public class RoomStarAdapter extends MyBaseAdapter<GiftNode> {

	public RoomStarAdapter(Context context) {
		super(context);
	}

	/**
	 * Caches the row's four child views so findViewById runs only once per inflated row.
	 */
	class ViewHodler {
		ImageView avatarView;
		ImageView badgeView;
		TextView rankText;
		TextView nameText;

		ViewHodler(View view) {
			avatarView = view.findViewById(R.id.star_icon);
			badgeView = view.findViewById(R.id.star_badge);
			rankText = view.findViewById(R.id.star_rank_text);
			nameText = view.findViewById(R.id.star_name_text);
		}
	}
	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		if (convertView == null) {
            convertView = inflater.inflate(R.layout.room_star_item, parent, false);
            viewHodler = new ViewHodler(convertView);
            convertView.setTag(viewHodler);
		} else
			viewHodler = (ViewHodler) convertView.getTag();
		
		// The icon is loaded from giftTag at 50x50 only when giftName is non-empty; otherwise the
		// default drawable is set directly, replacing whatever a reused row showed.
		if (!TextUtils.isEmpty(items.get(position).giftName))
            GlideUtil.loadImageWithConfig(viewHodler.avatarView, items.get(position).giftTag,
                    config -> config.setSize(50, 50), builder -> builder.setPlaceholderResId(R.drawable.star_item_default_icon));
		else
            viewHodler.avatarView.setImageResource(R.drawable.star_item_default_icon);
        Context activity = context;
        if (activity instanceof BaseKKRoom) {
            ((BaseKKRoom) activity).getRankType();
        }
        // The badge is hidden on every row, including reused ones.
        viewHodler.badgeView.setVisibility(View.GONE);

		String name = "";
		if (!TextUtils.isEmpty(items.get(position).giftName))
			name = items.get(position).giftName;

        // A price is appended only when positive: name "Rose" with price 10 becomes "Rose" +
        // prefix + "10" + suffix.
        if (items.get(position).giftPrice > 0) {
            name += context.getString(R.string.star_price_prefix)
                    + items.get(position).giftPrice
                    + context.getString(R.string.star_price_suffix);
        }
        viewHodler.nameText.setText(name);

		// A giftFlag of zero or less clears the rank text, so reused rows drop any old rank.
		if (items.get(position).giftFlag > 0) {
			if (items.get(position).giftCategory > 0) {
				String rank = String.format(convertView.getResources().getString(R.string.star_rank_two_values),
						"" + items.get(position).giftFlag,
						"" + items.get(position).giftCategory);
				// Indices come from the marked string, then shift for markers that precede them:
				// for "xx7@ yy @9@", firstIndex is 3, secondIndex is 8-1=7 and thirdIndex is
				// 10-2=8; after stripping, "xx7 yy 9" highlights [2,3) "7" and [7,8) "9".
				int firstIndex = rank.indexOf("@");
				int secondIndex = rank.indexOf("@", firstIndex + 1) - 1;
				int thirdIndex = rank.lastIndexOf("@") - 2;

				rank = rank.replaceAll("@", "");
				SpannableString spannableString = new SpannableString(rank);
                spannableString.setSpan(new ForegroundColorSpan(convertView.getResources().getColor(R.color.star_rank_highlight)),
						2, firstIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new ForegroundColorSpan(convertView.getResources().getColor(R.color.star_rank_highlight)),
						secondIndex, thirdIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHodler.rankText.setText(spannableString);
			} else {

				// The single-value form highlights from index 2 up to where the first '@' stood,
				// which is also its index once the marker is removed.
				String rank = String.format(convertView.getResources().getString(R.string.star_rank_one_value),"" + items.get(position).giftFlag);
				int firstIndex = rank.indexOf("@");
				rank = rank.replaceAll("@", "");
				SpannableString spannableString = new SpannableString(rank);
                spannableString.setSpan(new ForegroundColorSpan(convertView.getResources().getColor(R.color.star_rank_highlight)),
						2, firstIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                viewHodler.rankText.setText(spannableString);
			}
		} else {
			viewHodler.rankText.setText("");
		}

		return convertView;
	}
}
