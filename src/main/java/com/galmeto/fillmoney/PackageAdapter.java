/*
 * Shows the user's packages joined to the configured package gifts, sorted by gift price from
 * highest to lowest. Each row has a price, a description, a receive button and a horizontal strip
 * of the gift's items. The constructor builds packageDataList once from CommonSetting and
 * AppConfig; if either source is null, the list stays null and getCount reports 0. Each row owns a
 * nested PackageGiftAdapter, which getView refills with that row's gift items. The click listener
 * is attached only when a row is inflated, so setClickListener needs to run before the list first
 * draws.
 */
package com.galmeto.fillmoney;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmeto.basic.widget.HorizontalListView;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.PaymentConfigs;
import com.galmeto.kkcommon.payment.PackageGift;
import com.galmeto.kkcommon.payment.UserPackageInfo;
import com.galmeto.kkfillmoney.R;

import java.util.ArrayList;
import java.util.List;

public class PackageAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	/**
	 * Stays null when the user packages, the config or its gifts are missing; getCount guards
	 * against this.
	 */
	private List<PackageData> packageDataList;

	public PackageAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);

		List<UserPackageInfo> userPackageList = CommonSetting.getInstance()
				.getUserPackageList();
		PaymentConfigs config = AppConfig.getInstance().getConfig()
				.getPaymentConfigs();
		if (null != userPackageList && null != config) {
			packageDataList = buildPackageData(userPackageList,
					config.getPackageGifts());
		}

		this.notifyDataSetChanged();
	}

	/**
	 * Pairs each user package with the first gift whose count equals the package's packageId.
	 * Packages without a match are dropped. Returns null when there are no gifts at all.
	 */
	private List<PackageData> buildPackageData(
			List<UserPackageInfo> userPackagelists,
			List<PackageGift> packageGifts) {
		if (packageGifts == null) {
			return null;
		}
		List<PackageData> list = new ArrayList<PackageData>();
		for (UserPackageInfo info : userPackagelists) {
			PackageData data = new PackageData();
			data.packageInfo = info;
			for (PackageGift gift : packageGifts) {
				if (gift.count == info.packageId) {
					data.gift = gift;
					break;
				}
			}

			if (null != data.gift) {
				// 按价格从大到小排序
				int index = 0;
				boolean added = false;
				int origSize = list.size();
				while (index < origSize) {
					if (list.get(index).gift.price < data.gift.price) {
						list.add(index, data);
						added = true;
						break;
					}
					index++;
				}
				// Appends when no lower price was found, which includes the first item into an
				// empty list.
				if (!added) {
					list.add(data);
				}
			}
		}
		return list;
	}

	@Override
	public int getCount() {
		return this.packageDataList == null ? 0 : this.packageDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.packageDataList.get(position);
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
			convertView = inflater.inflate(R.layout.package_item, parent, false);
			holder.priceText = (TextView) convertView
					.findViewById(R.id.package_price);
			holder.descriptionText = (TextView) convertView
					.findViewById(R.id.package_desc);
			holder.actionButton = (TextView) convertView
					.findViewById(R.id.action_button);
			holder.actionButton.setOnClickListener(clickListener);
			holder.giftList = (HorizontalListView) convertView
					.findViewById(R.id.package_gift_list);
			// Each row view keeps its own gift adapter across recycling, so getView only has to
			// refill it.
			holder.giftAdapter = new PackageGiftAdapter(context);
			holder.giftList.setAdapter(holder.giftAdapter);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PackageData data = this.packageDataList.get(position);
		if (data != null) {
			holder.priceText.setText(context.getString(R.string.package_price,
					String.valueOf(data.gift.price / 10000)));
			// The formatted string is parsed as HTML so that markup in the package_desc resource
			// is rendered.
			holder.descriptionText.setText(Html.fromHtml(context.getString(
					R.string.package_desc, String.valueOf(data.gift.giftId))));
			
			// Only isRecive equal to 1 counts as received and disables the button; any other value
			// enables it.
			if (data.packageInfo.isRecive == 1) {
				holder.actionButton.setText(R.string.received);
				holder.actionButton.setEnabled(false);
			} else {
				holder.actionButton.setText(R.string.receive);
				holder.actionButton.setEnabled(true);
			}

			// The gift id is the tag that the shared click listener reads to identify the row.
			holder.actionButton.setTag(data.gift.giftId);

			holder.giftAdapter.setItems(data.gift.items);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView priceText;
		TextView descriptionText;
		TextView actionButton;
		HorizontalListView giftList;
		PackageGiftAdapter giftAdapter;
	}

	OnClickListener clickListener;

	public void setClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Holds one user package together with the gift matched to it in buildPackageData.
	 */
	static class PackageData {
		UserPackageInfo packageInfo;
		PackageGift gift;
	}
}
