/*
 * Lists the noble medal tiers from the payment config as rows, each with an icon, a name line and
 * a receive button. The constructor copies the configured medals in reverse order and finds the
 * user's medal whose id is 2. getView compares that medal's count with each tier's nobleLevel to
 * decide whether the button is enabled. setClickListener has to be called before rows are first
 * inflated, because the listener is attached only when a new row view is created.
 */
package com.galmeto.fillmoney;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.PaymentConfigs;
import com.galmeto.kkcommon.payment.NobleMedal;
import com.galmeto.kkfillmoney.R;

import java.util.ArrayList;
import java.util.List;

public class NobleAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	/**
	 * Initialised here so that getCount returns 0 when the payment config is missing.
	 */
	ArrayList<NobleMedal> medals = new ArrayList<NobleMedal>();
	UserMedal userNobleMedal;
	public NobleAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		PaymentConfigs configs = AppConfig.getInstance().getConfig().getPaymentConfigs();
		// Returning early leaves medals empty and userNobleMedal null.
		if (configs == null) {
			return;
		}
		ArrayList<NobleMedal> nobleMedals = configs.getNobleMedals();
		medals = new ArrayList<NobleMedal>();
		// Copies in reverse, so config order [A, B, C] is shown as [C, B, A].
		for (int i = nobleMedals.size() - 1; i >=0; i--) {
			medals.add(nobleMedals.get(i));
		}
		//user noble level
		List<UserMedal> userMedals = CommonSetting.getInstance().getUserProfile().getMedalList();
		if (userMedals != null) {
			for (UserMedal userMedal: userMedals) {
				// Only the first user medal with id 2 is kept. If none matches, userNobleMedal
				// stays null and every tier's button is enabled.
				if (userMedal.getMedalId() == 2) {
					userNobleMedal = userMedal;
					break;
				}
			}
		}
	}

	@Override
	public int getCount() {
		return medals.size();
	}

	@Override
	public Object getItem(int position) {
		return medals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.noble_item, parent, false);
			holder.iconView = convertView.findViewById(R.id.noble_icon);
			holder.nameText = convertView.findViewById(R.id.noble_name);
			holder.actionButton = convertView.findViewById(R.id.action_button);
			// The listener is attached only to newly inflated rows; recycled rows keep the one
			// they were created with.
			if (clickListener != null) {
				holder.actionButton.setOnClickListener(clickListener);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NobleMedal medal = medals.get(position);
		if (medal != null) {
			// The icon is requested at 45 multiplied by Global.density pixels per side. For
			// example, a density of 2.0 gives 90 px.
			Glide.with(KKCommonApplication.getInstance()).asBitmap().load(medal.medalIcon).override((int)(45 * Global.density), (int)(45 * Global.density)).into(holder.iconView);
			holder.nameText.setText(context.getString(R.string.noble_medal_name, String.valueOf(medal.expireDays), medal.medalName));
			// For example, a user count of 3 enables a tier with nobleLevel 5 ("receive") and
			// disables a tier with nobleLevel 3 ("received").
			boolean needFill = (userNobleMedal == null || userNobleMedal.getCount() < medal.nobleLevel);
			holder.actionButton.setEnabled(needFill);
			// The tag carries expireDays so the shared click listener can tell which tier was
			// tapped.
			holder.actionButton.setTag(medal.expireDays);
			if (needFill) {
				holder.actionButton.setText(R.string.receive);
			} else {
				holder.actionButton.setText(R.string.received);
			}
		}
		return convertView;
	}
	static class ViewHolder {
		ImageView iconView;
		TextView nameText;
		TextView actionButton;
	}
	
	OnClickListener clickListener;
	public void setClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
