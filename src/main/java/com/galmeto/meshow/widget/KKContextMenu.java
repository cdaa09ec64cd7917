/*
 * Builds a list menu shown in a bottom-anchored dialog. The constructor creates an empty item list
 * and the dialog with its inflated layout, and addItem calls append entries and can be chained.
 * show wraps the list in a MenuAdapter and displays the dialog. Tapping the top view dismisses the
 * dialog; the cancel button notifies the cancel listener before dismissing.
 */
package com.galmeto.meshow.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;

import java.util.ArrayList;

public class KKContextMenu {

    /**
     * One menu row. order is the item's index at add time. A textColorRes of 0 selects the default
     * gray. A null clickListener gives a plain white background and sets no click handler.
     */
    class MenuItem {
        private View.OnClickListener clickListener;

        private int id;

        private int order;

        private int textColorRes;

        private String title;
    }

    private class MenuAdapter extends BaseAdapter {

        private ArrayList<MenuItem> items;

        public MenuAdapter(ArrayList<MenuItem> items){
            this.items = items;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (items == null) ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Item item;

            View view = convertView;
            // The holder is stored as the view's tag, so a recycled convertView skips building and
            // styling the TextView again.
            if (view == null) {
                item = new Item();
                item.textView = new TextView(context);
                item.textView.setGravity(Gravity.CENTER);
                item.textView.setPadding(0, Util.dpToPx2(18), 0, Util.dpToPx2(18));
                item.textView.setTextSize(16);
                view = item.textView;
                view.setTag(item);
            } else {
                item = (Item) view.getTag();
            }

            MenuItem menuItem = items.get(position);
            if (menuItem == null) {
                return view;
            }

            if (menuItem.id != -1) {
                item.textView.setId(menuItem.id);
            }

            if (menuItem.textColorRes != 0) {
                item.textView.setTextColor(context.getResources().getColor(menuItem.textColorRes));
            } else {
                item.textView.setTextColor(context.getResources().getColor(R.color.kk_app_background_gray));
            }

            if (!TextUtils.isEmpty(menuItem.title)) {
                item.textView.setText(menuItem.title);
            }

            if (menuItem.clickListener == null) {
                item.textView.setBackgroundResource(R.color.kk_background_white);
            } else {
                item.textView.setBackgroundResource(R.drawable.kk_view_foreground_bg);
                item.textView.setOnClickListener(menuItem.clickListener);
            }

            return view;
        }

        private class Item {

            TextView textView;
        }
    }

    public interface OnCancelItemListener {
        void onCancel();
    }

    private Context context;

    private ArrayList<MenuItem> menuItems;

    private MenuAdapter adapter;

    private ListView listView;

    private View contentView;

    private View pinkLine;

    private TextView titleView;

    private boolean cancelEnabled = true;

    Dialog dialog;

    private int overScrollMode = View.OVER_SCROLL_NEVER;

    OnCancelItemListener cancelListener;

    @SuppressLint("InflateParams")
    private void initDialog() {
        dialog = new Dialog(context, R.style.Theme_ContextMenuDialog);
        // Height is the screen height minus the status bar, with bottom gravity, so the dialog
        // window fills the area below the status bar.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, Global.screenHeight - Util.getStatusBarHeight(context));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.setCanceledOnTouchOutside(true);

        contentView = LayoutInflater.from(context).inflate(R.layout.kk_common_menu_layout, null);
        listView = contentView.findViewById(R.id.listview);
        pinkLine = contentView.findViewById(R.id.pinkline);
        titleView = contentView.findViewById(R.id.title);

        // INVISIBLE hides the divider and title but keeps their layout space.
        pinkLine.setBackgroundColor(context.getResources().getColor(R.color.kk_333333));
        pinkLine.setVisibility(View.INVISIBLE);
        titleView.setVisibility(View.INVISIBLE);

        // overScrollMode defaults to OVER_SCROLL_NEVER, so the list shows no overscroll effect.
        if (Build.VERSION.SDK_INT >= 8) {
            listView.setOverScrollMode(overScrollMode);
        }

        contentView.findViewById(R.id.topview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses without calling the cancel listener, unlike the cancel button.
                if (dialog!= null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this::onCancelClicked);
    }

    private void initItems() {
        menuItems = new ArrayList<>();
    }

    public KKContextMenu(Context context) {
        this.context = context;
        initItems();
        initDialog();
    }

    public KKContextMenu addItem(int title, View.OnClickListener clickListener) {
        // Resolves the string resource id and delegates to the String overload.
        addItem(context.getString(title), clickListener);
        return this;
    }

    public KKContextMenu addItem(String title, View.OnClickListener clickListener) {
        if (menuItems == null) {
            initItems();
        }
        MenuItem item = new MenuItem();
        // order equals the item's index in the list; for example, the third item added gets 2.
        item.order = menuItems.size();
        item.title = title;
        item.clickListener = clickListener;
        menuItems.add(item);
        return this;
    }

    public void show() {
        // The adapter is built only once and holds menuItems itself. Because show calls setAdapter
        // each time, items added after the first show appear the next time the menu is shown.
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

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onCancelClicked(View v) {
        // Does nothing unless the dialog is showing; otherwise the listener runs first and the
        // dialog is then dismissed.
        if (dialog != null && dialog.isShowing()) {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
            dialog.dismiss();
        }
    }
}
