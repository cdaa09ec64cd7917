/*
 * Shows a dialog whose content is a list of text rows with an optional header and a trailing
 * cancel row. Callers add rows through the add methods, then call build() followed by show(), or
 * call buildAndShow(). Rows are kept in menuItems, which MenuAdapter reads directly. Building
 * appends the cancel row, sets the adapter on the ListView and attaches the inflated content view
 * to the dialog. The constructor already creates the dialog and finds its views, so setHeader and
 * setOnDismissListener can be called before building.
 */
package com.galmeto.kkcommon.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.Util;

import java.util.ArrayList;

/**
 * 仿IOS ListView
 *
 */
public class IosContextMenu {

    /**
     * Rows in display order, and the same list MenuAdapter reads. build appends the cancel row at
     * its end, so ordinary rows have to be added before build.
     */
    private ArrayList<MenuItem> menuItems;

    private Context context;

    private ListView listView;

    private LinearLayout headerLayout;

    private TextView headerText;

    private String title;//取消显示的文字

    private Dialog dialog;

    private View contentView;

    private MenuAdapter adapter;

    /**
     * When false, addCancelItem returns without adding a cancel row.
     */
    private boolean cancelEnabled = true;

    private int cancelIndex = 2;

    /**
     * Run by the cancel row's click handler just before it dismisses. Closing the dialog by a
     * touch outside or through the dismiss view does not call it.
     */
    private OnCancelItemListener cancelListener;

    /**
     * Data for one row. viewId -1 means no id is set on the row view, and textColor 0 makes the
     * adapter fall back to a default color resource. position is the list size at the moment the
     * row was added.
     */
    class MenuItem {
        private String title;

        private int viewId;

        private int textColor;

        private View.OnClickListener clickListener;

        private int position;
    }

    private void initMenuItems() {
        menuItems = new ArrayList<>();
    }

    public IosContextMenu(Context context) {
        this.context = context;
        initMenuItems();
        initDialog();
    }

    @SuppressLint("InflateParams")
    private void initDialog() {
        // The dialog closes on a touch outside it. The content view is inflated without a parent
        // because build later hands it to setContentView.
        dialog = new Dialog(context, R.style.Oo0);
        dialog.setCanceledOnTouchOutside(true);
        contentView = LayoutInflater.from(context).inflate(R.layout.O〇o8ooOo〇, null, false);
        listView = contentView.findViewById(R.id.Oo0O〇);
        headerLayout = contentView.findViewById(R.id.oOoO0O08o);
        // The header row and its text stay hidden until setHeader makes them visible.
        headerLayout.setVisibility(View.GONE);
        headerText = contentView.findViewById(R.id.Oo08o8〇〇);
        headerText.setVisibility(View.INVISIBLE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO)
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);//去掉阴影
        // This view closes the dialog directly, so cancelListener is not called on this path.
        contentView.findViewById(R.id.〇0o〇0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * 添加取消item
     */
    private void addCancelItem() {
        if (menuItems == null)
            initMenuItems();
        if (!cancelEnabled)
            return;
        MenuItem item = new MenuItem();
        // Taking the current size as position makes the cancel row the last one, which holds as
        // long as this runs after every add call.
        item.position = menuItems.size();
        // A title from setTitle takes priority, and null or empty falls back to a string resource.
        // The title is read here, so setTitle has to come before build.
        item.title = TextUtils.isEmpty(title) ? context.getString(R.string.〇o8o〇OOo) : title;
        item.clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only while the dialog is showing, and runs the listener before dismissing.
                if (dialog != null && dialog.isShowing()) {
                    if (cancelListener != null) {
                        cancelListener.onCancel();
                    }
                    dialog.dismiss();
                }

            }
        };
        menuItems.add(item);
    }

    /**
     * 显示弹框
     */
    public IosContextMenu show() {
        // Only displays the dialog. The content view and rows are attached in build, so build has
        // to have run first.
        dialog.show();
        return this;
    }

    /**
     * 添加新的菜单项。
     *
     * @param titleRes      标题的字符串资源Id。
     * @param colorRes      文字颜色资源Id，为0时使用默认颜色。
     * @param listener      点击回调。
     * @return  添加item成功后返回当前对象
     */
    public IosContextMenu addItem(int titleRes, int colorRes, View.OnClickListener listener) {
        // Passes viewId -1 so the adapter leaves the row view's id untouched.
        return addStyledItem(titleRes, colorRes, listener, -1);
    }

    /**
     * 设置取消项显示的文字，为空时不修改。
     */
    public IosContextMenu setTitle(String title) {
        // Null or empty keeps the previous title, so this cannot reset the cancel text back to the
        // default.
        if (TextUtils.isEmpty(title))
            return this;
        this.title = title;
        return this;
    }

    /**
     * Shows the header row with the given text. heightDp is converted with the system display
     * metrics and truncated: for example, 44 dp at density 2.75 gives 121 px.
     */
    public IosContextMenu setHeader(String title, int heightDp) {
        headerLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = headerText.getLayoutParams();
        float heightPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, Resources.getSystem().getDisplayMetrics());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = (int) heightPx;
        headerText.setLayoutParams(params);
        headerText.setVisibility(View.VISIBLE);
        headerText.setText(title);
        return this;
    }

    public void setCancelIndex(int cancelIndex) {
        this.cancelIndex = cancelIndex;
    }

    /**
     * 通过提供的参数构建实际的Dialog。
     *
     * 参见{@link #addItem(int, int, View.OnClickListener)}。
     *
     * @return 包含选项的IosContextMenu对话框。
     */
    public IosContextMenu build() {
        // Appends the cancel row and wraps the list in an adapter that is created on the first
        // call only. It then attaches the content view to the dialog.
        addCancelItem();
        if (adapter == null)
            adapter = new MenuAdapter(menuItems);
        listView.setAdapter(adapter);

        if (dialog == null || contentView == null) {
            initDialog();
        }

        dialog.setContentView(contentView);
        return this;
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Runs the same steps as build, then shows the dialog in one call.
     */
    public void buildAndShow(){
        addCancelItem();
        if (adapter == null)
            adapter = new MenuAdapter(menuItems);
        listView.setAdapter(adapter);
        if (dialog == null || contentView == null) {
            initDialog();
        }
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * Renders each MenuItem as a bare TextView that is itself the row view and carries the row's
     * click listener. Taps are therefore handled by the TextView, not by ListView item clicks.
     */
    private class MenuAdapter extends BaseAdapter {

        private ArrayList<MenuItem> items;

        public MenuAdapter(ArrayList<MenuItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (items == null)
                return 0;
            return items.size();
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
            // New rows get centered 16sp text with 18 dp padding above and below. The holder is
            // stored as the tag so a recycled view is reused without building a new TextView.
            if (convertView == null) {
                item = new Item();
                item.label = new TextView(context);
                item.label.setGravity(Gravity.CENTER);
                item.label.setPadding(0, Util.dpToPx2(18.0f), 0, Util.dpToPx2(18.0f));
                item.label.setTextSize(16);
                convertView = item.label;
                convertView.setTag(item);
            } else {
                item = (Item) convertView.getTag();
            }

            MenuItem menuItem = items.get(position);
            if (menuItem == null) {
                return convertView;
            }

            if (menuItem.viewId != -1) {
                item.label.setId(menuItem.viewId);
            }
            // A color of 0 selects the default color resource. Rows from addTextItem never set
            // textColor, so they get the default.
            if (menuItem.textColor != 0) {
                item.label.setTextColor(context.getResources().getColor(menuItem.textColor));
            }
            else {
                item.label.setTextColor(context.getResources().getColor(R.color.〇o〇0O〇0O));
            }

            if (!TextUtils.isEmpty(menuItem.title)) {
                item.label.setText(menuItem.title);
            }
            if (menuItem.clickListener != null) {
                item.label.setOnClickListener(menuItem.clickListener);
            }
            return convertView;
        }

        private class Item {
            TextView label;
        }
    }

    /**
     * 添加带文字颜色与视图Id的菜单项。
     *
     * @param resId    标题的字符串资源Id
     * @param colorRes 文字颜色资源Id，为0时使用默认颜色
     * @param listener 点击回调
     * @param viewId   菜单项的视图Id，为-1时不设置
     * @return 更新后的IosContextMenu对象。
     */
    public IosContextMenu addStyledItem(int resId, int colorRes, View.OnClickListener listener, int viewId) {
        // The title is resolved from resId right away with context.getString, so the row text is
        // fixed when the item is added.
        if (menuItems == null)
            initMenuItems();
        MenuItem item = new MenuItem();
        item.viewId = viewId;
        item.position = menuItems.size();
        item.title = context.getString(resId);
        item.textColor = colorRes;
        item.clickListener = listener;
        menuItems.add(item);
        return this;
    }

    /**
     * 注册一个回调函数，当对话框关闭时会被调用。
     *
     * @param onDismissListener 在对话框关闭时被调用的回调。
     * @return 更新后的IosContextMenu对象。
     */
    public IosContextMenu setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        // Forwarded to the dialog at once. It fires on every dismissal, including the cancel row,
        // the dismiss view and a touch outside.
        if (dialog != null)
            dialog.setOnDismissListener(onDismissListener);
        return this;
    }

    /**
     * 添加一个简单的字符串菜单项。
     *
     * @param menuItemStringId 资源中字符串菜单项的id
     * @param clickListener    菜单项的响应回调函数。
     * @return 更新后的IosContextMenu对象。
     */
    public IosContextMenu addItemFromResource(int menuItemStringId, View.OnClickListener clickListener) {
        // Resolves the string now and delegates to addTextItem, so the row uses the default color.
        addTextItem(context.getString(menuItemStringId), clickListener);
        return this;
    }

    /**
     * 添加一个简单的字符串菜单项。
     *
     * @param menuItemString 字符串菜单项
     * @param clickListener  菜单项的响应回调函数。
     * @return 更新后的IosContextMenu对象。
     */
    public IosContextMenu addTextItem(String menuItemString, View.OnClickListener clickListener) {
        // Text rows keep textColor at 0, so the adapter shows them in the default color.
        if (menuItems == null)
            initMenuItems();
        MenuItem menuItem = new MenuItem();
        menuItem.position = menuItems.size();
        menuItem.title = menuItemString;
        menuItem.clickListener = clickListener;
        menuItems.add(menuItem);
        return this;
    }

    /** Heard when the cancel row is tapped. */
    public void setOnCancelItemListener(OnCancelItemListener listener) {
        cancelListener = listener;
    }

    public interface OnCancelItemListener {
        public void onCancel();
    }
}
