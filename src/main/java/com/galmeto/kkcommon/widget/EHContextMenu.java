/*
 * A bottom-anchored context menu built on a Dialog. Items are collected with the chainable add
 * methods, then show binds them to a ListView through MenuAdapter and displays the dialog. Each
 * item becomes a centered TextView whose click listener is the caller's, so clicking an item does
 * not dismiss the menu by itself; callers use dismiss. Tapping the root area dismisses silently,
 * while the cancel view first notifies cancelListener. The dialog and its views are built in the
 * constructor and reused across shows.
 */
package com.galmeto.kkcommon.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;

/**
 * 上下文菜单
 * 
 */
public class EHContextMenu {

	private ArrayList<MenuItem> menuItems;
	/**
	 * Package-private, like cancelListener, so DismissClickListener in this package can read it.
	 */
	Dialog dialog;
	private Context context;

	private ListView listView;
	private View overlayView;
	private View contentView;

	private MenuAdapter adapter;

	private boolean autoDismiss = true;

	private TextView titleView;
	OnCancelItemListener cancelListener;
	private int style = 2;

	/**
	 * id and textColor default to 0. Only addStyledItem sets them, and a textColor of 0 means the
	 * default item color.
	 */
	class MenuItem {
		private int id;
		private int order;
		private String text;
		private int textColor;
		private View.OnClickListener listener;
	}

	public interface OnCancelItemListener {
		public void onCancel();
	}

	public EHContextMenu(Context context) {
		this.context = context;
		initItems();
		initDialog();
	}

	
    /**
     * Runs only while the dialog is showing, so a tap after dismissal does not fire cancelListener
     * again.
     */
    private void dismissOnClick(View v) {
        if(dialog != null && dialog.isShowing()) {
            if(cancelListener != null) {
                cancelListener.onCancel();
            }
            dialog.dismiss();
        }
        
    }

    
	private void initItems() {
		menuItems = new ArrayList<MenuItem>();
	}

	/**
	 * 初始化菜单窗口
	 */
	@SuppressLint("InflateParams")
	private void initDialog() {
		dialog = new Dialog(context, R.style.ContextMenuDialog);
		// The window spans the full width and the screen height minus the status bar, anchored to
		// the bottom.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, Global.screenHeight - Util.getStatusBarHeight(context));
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setCanceledOnTouchOutside(true);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		contentView = layoutInflater.inflate(R.layout.context_menu, null);
		listView = contentView.findViewById(R.id.menu_list);
		overlayView = contentView.findViewById(R.id.menu_overlay);
		titleView = contentView.findViewById(R.id.menu_title);
		
		overlayView.setBackgroundColor(context.getResources().getColor(R.color.menu_overlay_bg));
		// The overlay and title start hidden; setTitle reveals the title.
		overlayView.setVisibility(View.INVISIBLE);
		titleView.setVisibility(View.INVISIBLE);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		}
		
		// A tap on the root dismisses without calling cancelListener, unlike the cancel view.
		contentView.findViewById(R.id.menu_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
        contentView.findViewById(R.id.menu_cancel).setOnClickListener((v)->{
            dismissOnClick(v);
        });
	}

	public EHContextMenu addItem(String text, View.OnClickListener listener) {
		if (menuItems == null) {
			initItems();
		}

		MenuItem item = new MenuItem();
		// order is the item's index at insertion, so the third item added gets 2.
		item.order = menuItems.size();
		item.text = text;
		item.listener = listener;
		menuItems.add(item);

		return this;
	}
	
	public void show() {
		// The adapter is created once and wraps the same list. setAdapter rebinds on every show,
		// so items added after an earlier show appear the next time.
		if (adapter == null) {
			adapter = new MenuAdapter(menuItems);
		}
		listView.setAdapter(adapter);
		if (dialog == null || contentView == null) {
			initDialog();
		}
		dialog.setContentView(contentView);
		dialog.show();
	}

	/**
	 * height is applied directly to the title's layout params, so it is in pixels.
	 */
	public EHContextMenu setTitle(String text, int height){
		ViewGroup.LayoutParams lp = titleView.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = height;
		titleView.setLayoutParams(lp);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(text);
		
		return this;
	}
	
	private class MenuAdapter extends BaseAdapter{
		private ArrayList<MenuItem> items;
		public MenuAdapter(ArrayList<MenuItem> list){
			this.items = list;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId are placeholders; getView reads items by position directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Item item;
			// Rows are plain TextViews. The holder is stored as the tag so a recycled row reuses
			// it.
			if(convertView == null){
				item = new Item();
				item.textView =  new TextView(context);
				item.textView.setGravity(Gravity.CENTER);
				item.textView.setPadding(0, Util.dpToPx2( 18), 0, Util.dpToPx2( 18));
				item.textView.setTextSize(16);
				convertView = item.textView;
				convertView.setTag(item);
			} else {
				item = (Item) convertView.getTag();
			}
			
			final MenuItem menuItem = items.get(position);
			if(menuItem == null){
				return convertView;
			}
			
			// Items from addItem keep the default id 0, which is not -1, so their rows get id 0.
			// Passing -1 to addStyledItem leaves the row id untouched.
			if(menuItem.id != -1){
				item.textView.setId(menuItem.id);
			}
			
			// textColor is a color resource id, resolved here.
			if(menuItem.textColor != 0){
				item.textView.setTextColor(context.getResources().getColor(menuItem.textColor));
			} else {
				item.textView.setTextColor(context.getResources().getColor(R.color.menu_item_text));
			}
			
			if(!TextUtils.isEmpty(menuItem.text)){
				item.textView.setText(menuItem.text);
			}
			
			// Rows without a listener get a flat background and no pressed state; rows with one
			// get the selector background.
			if(menuItem.listener == null){
				item.textView.setBackgroundResource(R.color.menu_item_bg);
			} else {
				item.textView.setBackgroundResource(R.drawable.menu_item_selector);
				item.textView.setOnClickListener(menuItem.listener);
			}
			return convertView;
		}
		private class Item{
			TextView textView;
		}
	} 
	
	/**
	 * Dismisses without notifying cancelListener.
	 */
	public void dismiss(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	/**
	 * 添加风格化菜单项
	 */
	public EHContextMenu addStyledItem(int textId, int textColor, View.OnClickListener listener, int id) {
		if (menuItems == null) {
			initItems();
		}

		// textId is a string resource id, textColor a color resource id (0 for the default), and
		// id becomes the row's view id unless it is -1.
		MenuItem item = new MenuItem();
		item.id = id;
		item.order = menuItems.size();
		item.text = context.getString(textId);
		item.textColor = textColor;
		item.listener = listener;
		menuItems.add(item);

		return this;
	}
	
	
	public EHContextMenu addResItem(int textId, View.OnClickListener listener) {
		// Resolves the string resource and delegates to addItem, so id and color keep their
		// defaults.
		addItem(context.getString(textId), listener);
		return this;
	}
}
