/*
 * Abstract list adapter that keeps its rows in an ArrayList it owns and hands row views to
 * subclasses through getItemView, with an inflater ready from the construction context. Callers
 * change the list with addItems or clearItems and must then call refresh, because neither of those
 * notifies the attached view.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected ArrayList<T> items = new ArrayList<T>();
	public MyBaseAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Returns the live list rather than a copy, so changes made through it also need refresh.
	 */
	public ArrayList<T> getItems(){
		return this.items;
	}
	
	@Override
	public int getCount() {
		if(null == items )
			return 0;
		return items.size();
	}

	@Override
	public T getItem(int position) {
		if(null == items)
			return null;
		// A position past the end returns null instead of throwing.
		if(position > items.size()-1)
			return null;
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift when rows are inserted or removed.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(position, convertView, parent);
	}
	
	public abstract View getItemView(int position, View convertView, ViewGroup parent);

	
	public void addItems(List<T> items,boolean clearBefore){
		// A null list leaves the items unchanged, even when clearBefore is true.
		if(null == items)
			return;
		if(clearBefore)
			this.items.clear();
		this.items.addAll(items);
	}
	
	public void clearItems(){
		this.items.clear();
	}
	
	public void refresh(){
		notifyDataSetChanged();
	}
}
