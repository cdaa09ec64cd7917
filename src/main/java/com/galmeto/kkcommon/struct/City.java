/*
 * A city entry for a picker view, which displays `cityName`. Cities sort ascending by `sortOrder`.
 * The fixed `serialVersionUID` keeps serialized forms compatible. The constructor stores
 * `cityCode` in `cityId`.
 */
package com.galmeto.kkcommon.struct;

import com.galmeto.kkcommon.widget.pickerview.model.IPickerViewData;

import java.io.Serializable;

public class City implements Comparable<City>, Serializable, IPickerViewData {
	private static final long serialVersionUID = 1L;

	public City(int sortOrder, int cityCode, String cityName) {
		super();
		this.sortOrder = sortOrder;
		this.cityId = cityCode;
		this.cityName = cityName;
	}

	@Override
	public String getPickerViewText() {
		return cityName;
	}

	/**
	 * 城市在列表中排序的顺序
	 */
	public int sortOrder;


    public int cityId;

	public String cityName;

	@Override
	public int compareTo(City city2) {
		if (city2.sortOrder > this.sortOrder) {
			return -1;
		} else if (city2.sortOrder < this.sortOrder) {
			return 1;
		} else {
			return 0;
		}
	}

}
