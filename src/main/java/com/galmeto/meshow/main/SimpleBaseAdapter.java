/*
 * Base list adapter that leaves subclasses only a layout id and a bind step. getView inflates a
 * row once, attaches a ViewHolder as its tag, and reuses both when the list recycles the row. The
 * holder caches child views by id, so repeated binds skip findViewById.
 */
package com.galmeto.meshow.main;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class SimpleBaseAdapter<T> extends BaseAdapter {

    protected List<T> items;
    protected Context context;

    @Override
    public int getCount() {
        // items must be assigned by the subclass before the list queries the adapter, because
        // getCount dereferences it directly.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null instead of an exception.
        if(position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null) {
            convertView = View.inflate(context, getLayoutId(), null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // bindView must return the row to display, normally convertView after its children are
        // filled in.
        return bindView(position, convertView, viewHolder);
    }

    public abstract int getLayoutId();

    public abstract View bindView(int position, View convertView, ViewHolder viewHolder);

    public class ViewHolder {
        private SparseArray<View> views = new SparseArray<View>();
        private View rootView;

        public ViewHolder(View convertView) {
            this.rootView = convertView;
        }

        public <E extends View> E findView(int resId) {
            View view = views.get(resId);
            // A missing id is stored as null and looked up again on the next call, since get
            // cannot tell a stored null from an absent key.
            if(view == null) {
                view = rootView.findViewById(resId);
                views.put(resId, view);
            }
            return (E) view;
        }
    }
}
