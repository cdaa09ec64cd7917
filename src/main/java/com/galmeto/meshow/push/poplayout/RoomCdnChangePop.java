/*
 * Lets the user choose an IP configuration way from a list of CdnTypeItem entries. The entry whose
 * type equals the value stored in PushSetting is highlighted. A tap saves the new type to
 * PushSetting, refreshes the highlighting and reports the type to the listener. The cancel view
 * only notifies the listener, so closing the pop is up to the listener. Items may be set before or
 * after getView, because the adapter reads cdnItems each time it binds.
 */
package com.galmeto.meshow.push.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkpush.PushSetting;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.struct.CdnTypeItem;

import java.util.ArrayList;

public class RoomCdnChangePop implements RoomPopable {

    /**
     * Owned copy that setCdnItems refills. The adapter and the click handler both index into it by
     * list position.
     */
    private ArrayList<CdnTypeItem> cdnItems = new ArrayList<>();
    private Context context;
    private ListView listView;
    /**
     * The type of the highlighted item, loaded from PushSetting in getView and replaced on each
     * tap.
     */
    private int selectedType;
    private CdnChangeListener changeListener;

    public RoomCdnChangePop(Context context, CdnChangeListener listener) {
        this.context = context;
        changeListener = listener;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.〇8〇0);
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public View getView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.〇8〇〇00, null);
        listView = rootView.findViewById(R.id.o8);
        // Loaded before the adapter is attached so the first bind already highlights the stored
        // choice.
        selectedType = PushSetting.getInstance().getIpConfigWay();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Indexes cdnItems directly by the clicked position, since the adapter's getItem
                // returns null.
                final CdnTypeItem item = cdnItems.get(i);
                if (item != null) {
                    // Stored before the listener call, so a listener that reads PushSetting sees
                    // the new type.
                    PushSetting.getInstance().setIpConfigWay(item.type);
                    selectedType = item.type;
                    adapter.notifyDataSetChanged();
                    if (changeListener != null) {
                        changeListener.onCdnTypeChanged(selectedType);
                    }
                }
            }
        });

        View cancel = rootView.findViewById(R.id.O8〇);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (changeListener != null) {
                    changeListener.onCancel();
                }
            }
        });

        return rootView;
    }

    public void setCdnItems(ArrayList<CdnTypeItem> cdnItems) {
        // A null list is ignored and keeps the current items; an empty list clears the rows.
        if (cdnItems == null) {
            return;
        }
        this.cdnItems.clear();
        this.cdnItems.addAll(cdnItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getAnimStyle() {
        return R.style.〇Ooo;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public void release() {

    }

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return cdnItems.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convert, ViewGroup viewGroup) {
            CdnItemHolder holder = null;
            if (convert == null) {
                convert = LayoutInflater.from(context).inflate(R.layout.〇o〇, viewGroup, false);
                holder = new CdnItemHolder();
                holder.nameText = convert.findViewById(R.id.〇o0);
                convert.setTag(holder);
            } else {
                holder = (CdnItemHolder)convert.getTag();
            }

            if (holder != null) {
                final CdnTypeItem item = cdnItems.get(i);
                if (item != null) {
                    // A default item shows its name followed by an extra string resource; other
                    // items show just the name.
                    holder.nameText.setText(item.isDefault ? (item.name + context.getResources().getString(R.string.〇0oo0〇o)) : item.name);
                    // The color is set on every bind in both branches, so a recycled row never
                    // keeps the previous row's highlight.
                    if (item.type == selectedType) {
                        holder.nameText.setTextColor(context.getResources().getColor(R.color.o0o8〇));
                    } else {
                        holder.nameText.setTextColor(context.getResources().getColor(R.color.O〇〇〇o));
                    }
                }
            }
            return convert;
        }

        class CdnItemHolder {
            TextView nameText ;
        }
    };

    /**
     * The callbacks this pop calls when an item is picked or the cancel view is tapped.
     */
    public interface CdnChangeListener {
        void onCancel();
        void onCdnTypeChanged(int type);
    }

}
