/*
 * Shows a report menu inside a Dialog. Callers chain addItem calls to fill the menuItems list,
 * then call show(). show() binds a MenuAdapter over that same list to the ListView of the inflated
 * layout and opens the dialog. Each row is a centered TextView that takes its text, color, id and
 * click listener from one MenuItem. Tapping the root area or the cancel button dismisses the
 * dialog. setOnActionClick makes cancel also record an analytics event through reportAction. The
 * extra entry section is hidden at construction and can be revealed with showUserReportEntry.
 */
package com.galmeto.kkcommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;

import java.util.ArrayList;

/**
 * 举报上下文菜单
 */
public class ReportContextMenu {
    private Context context;
    private ArrayList<MenuItem> menuItems;
    private MenuAdapter menuAdapter;
    private Dialog dialog;
    private ListView listView;
    private View contentView;
    private int selectedIndex = -1;

    /**
     * Maps an action value to a fixed pair of page and event codes and sends them through
     * insertNormalPage. Negative values, a null context, or values other than 0 to 2 send nothing.
     */
    private void reportAction(int action) {
        if (action < 0 || context == null) {
            return;
        }

        switch (action) {
            case 0:
                MeshowUtilActionEvent.insertNormalPage(context, "327", "32704");
                break;
            case 1:
                MeshowUtilActionEvent.insertNormalPage(context, "202", "20202");
                break;
            case 2:
                MeshowUtilActionEvent.insertNormalPage(context, "201", "20105");
                break;
        }
    }

    /**
     * Serves menuItems to the ListView. The count is 0 when the list is null. Rows are built only
     * in getView; getItem and getItemId carry no data.
     */
    private class MenuAdapter extends BaseAdapter {
        private ArrayList<MenuItem> items;

        public MenuAdapter(ArrayList<MenuItem> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (items == null)
                return 0;

            return items.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * A row is a bare TextView whose Item holder is stored in its own tag, so a recycled
         * convertView hands back its holder without another lookup. Padding is 18dp scaled by
         * Global.DENSITY, so a density of 2 gives 36px at top and bottom.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Item item = null;
            if (convertView == null) {
                item = new Item();
                item.textView = new TextView(context);
                item.textView.setGravity(Gravity.CENTER);
                item.textView.setPadding(0, (int) (18 * Global.DENSITY), 0, (int) (18 * Global.DENSITY));
                item.textView.setTextSize(16);
                item.textView.setBackgroundResource(R.drawable.menu_item_bg);
                item.textView.setTag(item);
                convertView = item.textView;
            } else {
                item = (Item) convertView.getTag();
            }

            final MenuItem menuItem = items.get(position);
            if (menuItem == null)
                return convertView;

            // Only -1 means "no id". Any other value, 0 included, is passed to setId.
            if (menuItem.id != -1) {
                item.textView.setId(menuItem.id);
            }

            // A color resource of 0 means none was given, so the shared menu_item_text color is
            // used.
            if (menuItem.textColorRes != 0) {
                item.textView.setTextColor(context.getResources().getColor(menuItem.textColorRes));
            } else {
                item.textView.setTextColor(context.getResources().getColor(R.color.menu_item_text));
            }

            if (!TextUtils.isEmpty(menuItem.text)) {
                item.textView.setText(menuItem.text);
            }

            if (menuItem.listener != null) {
                item.textView.setOnClickListener(menuItem.listener);
            }

            return convertView;
        }

        private class Item {
            TextView textView;
        }
    }

    /**
     * The item list is created before the dialog, so addItem works even when a null context makes
     * initDialog return early and leaves dialog and contentView null.
     */
    public ReportContextMenu(Context context) {
        this.context = context;
        initItems();
        initDialog();
    }

    private void initItems() {
        this.menuItems = new ArrayList<MenuItem>();
    }

    private void initDialog() {
        if (context == null) {
            return;
        }

        // setCanceledOnTouchOutside lets a tap outside the dialog window close it, on top of the
        // root and cancel listeners set below.
        dialog = new Dialog(context, R.style.ReportMenuDialog);
        dialog.setCanceledOnTouchOutside(true);

        // The layout is inflated without a parent. The same contentView is handed to
        // setContentView each time show runs.
        contentView = LayoutInflater.from(context).inflate(R.layout.report_context_menu, null);

        listView = contentView.findViewById(R.id.menu_list);
        if (Build.VERSION.SDK_INT >= 8) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        contentView.findViewById(R.id.menu_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        contentView.findViewById(R.id.menu_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The extra entry section starts hidden. showUserReportEntry is the only shown call that
        // makes it visible again.
        this.hideExtraEntry();
    }

    public ReportContextMenu hideExtraEntry() {
        if (this.contentView != null) {
            this.contentView.findViewById(R.id.extra_entry_layout).setVisibility(View.GONE);
        }

        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Creates the adapter once, over the same menuItems list that addItem appends to. The dialog
     * is rebuilt only if it or its content view is missing.
     */
    public void show() {
        if (this.menuAdapter == null) {
            this.menuAdapter = new MenuAdapter(this.menuItems);
        }
        this.listView.setAdapter(this.menuAdapter);

        if (dialog == null || contentView == null) {
            initDialog();
        }
        dialog.setContentView(this.contentView);
        dialog.show();
    }

    /**
     * Makes the extra entry section visible. Inside it, the user_report_result view is set to GONE
     * and still gets a click listener. The method returns this for chaining.
     */
    public ReportContextMenu showUserReportEntry() {
        if (this.contentView != null && context != null) {
            this.contentView.findViewById(R.id.extra_entry_layout).setVisibility(View.VISIBLE);
            this.contentView.findViewById(R.id.user_report_result).setVisibility(View.GONE);
            this.contentView.findViewById(R.id.user_report_result).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The target activity is looked up by name through reflection. If the
                        // class is not found, the stack trace is printed, and no event is sent and
                        // no dismiss happens.
                        context.startActivity(new Intent(context, Class.forName("com.galmeto.meshow.userreport.UserReportResult")));
                        MeshowUtilActionEvent.insertNormalPage(context, "201", "20106");
                        dismiss();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        return this;
    }

    class MenuItem {
        private int id;
        private int position;
        private String text;
        private OnClickListener listener;
        private int textColorRes;
    }

    /**
     * Passes -1 as the id, so getView leaves the row's view id unchanged.
     */
    public ReportContextMenu addItem(int textId, int colorId, OnClickListener listener) {
        return addItem(textId, colorId, listener, -1);
    }

    public ReportContextMenu addItem(int textId, int colorId, OnClickListener listener, int id) {
        if (this.menuItems == null)
            initItems();

        MenuItem menuitem = new MenuItem();
        menuitem.id = id;
        menuitem.position = menuItems.size();
        menuitem.text = context.getString(textId);
        menuitem.textColorRes = colorId;
        menuitem.listener = listener;
        menuItems.add(menuitem);
        return this;
    }

    /**
     * This form leaves id at 0 and textColorRes at 0. getView therefore calls setId(0) and uses
     * the default text color.
     */
    public ReportContextMenu addItem(int textId, OnClickListener listener) {
        if (this.menuItems == null)
            initItems();

        MenuItem menuitem = new MenuItem();
        menuitem.position = menuItems.size();
        menuitem.text = context.getString(textId);
        menuitem.listener = listener;
        menuItems.add(menuitem);
        return this;
    }

    /**
     * Replaces the cancel listener set in initDialog, so cancel now reports the action before
     * dismissing. It does nothing when contentView was never created.
     */
    public void setOnActionClick(final int action) {
        if (this.contentView == null) {
            return;
        }

        this.contentView.findViewById(R.id.menu_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reportAction(action);
                dismiss();
            }
        });

    }
}
