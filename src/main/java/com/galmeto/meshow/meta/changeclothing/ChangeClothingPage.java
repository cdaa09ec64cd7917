/*
 * Shows one category of clothing items in a four-column grid and fetches them from the server in
 * pages of 20. reload starts from page 1 only while the list is empty. Load-more increments
 * pageNo, and handleResult merges each page and turns load-more off once total is reached or a
 * request fails. Selections are kept per costumePart, so each part holds at most one item. Taps on
 * items toggle selection and report it to IChangeClothingPageListener, while selectItem and
 * deselectItem change the selection without calling the listener.
 */
package com.galmeto.meshow.meta.changeclothing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.sns.http.parser.DataValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetChangeClothingListReq;
import com.galmeto.kkcommon.struct.ChangeClothingInfo;
import com.galmeto.kkcommon.struct.ChangeClothingListData;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChangeClothingPage {

    private ArrayList<ChangeClothingInfo> items;
    private Context context;
    private IRecyclerView recyclerView;
    private MyAdapter adapter;
    /**
     * Keyed by costumePart; the adapter reads it to highlight cells and edits it on taps.
     */
    private Map<Integer, ChangeClothingInfo> selectedItems = new HashMap<>();
    private View rootView;
    private String category;

    public ChangeClothingPage(Context context, String category) {
        this.context = context;
        // Inflated without a parent; the owner attaches the view returned by getRootView.
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_irecycler_page, null);
        items = new ArrayList<ChangeClothingInfo>();
        this.category = category;
        setupRecycler();
    }

    /**
     * pageNo is the page to request next; loading stays true between sending a request and
     * handling its response.
     */
    private int pageNo = 1;
    private boolean loading;

    /**
     * The increment comes before the request, so handleResult sees the new page number.
     */
    private void loadNextPage() {
        if (loading) return;
        pageNo++;
        requestData();
    }

    private void setupRecycler() {
        rootView.findViewById(R.id.empty_ll).setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.list_view);
        recyclerView.setPadding(Util.dpToPx2(10.0f), 0, Util.dpToPx2(10.0f), 0);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
        // An empty View serves as the load-more footer, so nothing is drawn while the next page
        // loads.
        recyclerView.setLoadMoreFooterView(new View(context));
        recyclerView.setOnLoadMoreListener(() -> loadNextPage());
        adapter = new MyAdapter(context);
        recyclerView.setIAdapter(adapter);
    }

    private void requestData() {
        loading = true;
        HttpTaskManager.getInstance()
                .submit(new GetChangeClothingListReq(context, pageNo, 20, category,
                        (baseIHttpParser) -> handleResult(baseIHttpParser)));

    }

    private void handleResult(DataValueParser baseIHttpParser) throws Exception {
        loading = false;
        if (baseIHttpParser.isSuccess()) {
            ChangeClothingListData clothingListData = (ChangeClothingListData) baseIHttpParser.getValue();
            if (clothingListData != null) {
                // Page 1 replaces the list and later pages append. For example, with total 45, the
                // lists after pages 1, 2 and 3 hold 20, 40 and 45 items, and at 45 load-more is
                // disabled.
                if (pageNo == 1) items.clear();
                ArrayList<ChangeClothingInfo> pageData = clothingListData.pageData;
                if (pageData != null) {
                    items.addAll(pageData);
                }
                if (items.size() >= clothingListData.total) {
                    recyclerView.setLoadMoreEnabled(false);
                } else {
                    recyclerView.setLoadMoreEnabled(true);
                }
                adapter.setData(items);
            }
        } else {
            // A failed request stops load-more; only reload turns it back on, and only while the
            // list is empty.
            recyclerView.setLoadMoreEnabled(false);
        }
    }

    public void selectItem(ChangeClothingInfo bean) {
        if (bean != null) {
            // An item already selected is left alone. Otherwise put replaces whatever item held
            // the same costumePart. The adapter is refreshed even when bean is null.
            if (!selectedItems.containsValue(bean))
                selectedItems.put(bean.costumePart, bean);
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public View getRootView() {
        return rootView;
    }

    public void deselectItem(ChangeClothingInfo bean) {
        if (bean != null) {
            // Clears whichever item holds that costumePart, even if it is not equal to bean.
            selectedItems.remove(bean.costumePart);
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    public void setListener(IChangeClothingPageListener listener) {
        this.listener = listener;
    }

    private IChangeClothingPageListener listener;

    public void reload() {
        // Does nothing once items exist. Otherwise it restarts from page 1 and re-enables
        // load-more that an earlier failure or a full list had turned off.
        if (items.size() == 0) {
            pageNo=1;
            recyclerView.setLoadMoreEnabled(true);
            requestData();
        }

    }

    public String getCategory() {
        return category;
    }

    class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        private Context context;
        /**
         * The adapter's own copy, filled by setData, so later edits to the page's list do not show
         * until the next setData.
         */
        private ArrayList<ChangeClothingInfo> items;

        class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView imageView;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.change_clothing_item);
            }
        }

        public MyAdapter(Context context) {
            this.context = context;
        }

        private void onItemClick(ChangeClothingInfo clothingInfo, View v) {
            // Disabled items only show a toast and leave the selection unchanged.
            if (clothingInfo.isDisable()) {
                Util.showToastById(R.string.kk_clothing_disable);
                return;
            }
            ChangeClothingInfo old = selectedItems.get(clothingInfo.costumePart);
            ChangeClothingInfo selected;

            // There are three cases. With nothing selected for this part, the tapped item is
            // selected. Tapping the selected item again clears the part and reports null. A
            // different item of the same part replaces the old one.
            if (old == null) {
                selectedItems.put(clothingInfo.costumePart, clothingInfo);
                selected = clothingInfo;
            } else {
                if (old.equals(clothingInfo)) {
                    selected = null;
                    selectedItems.remove(clothingInfo.costumePart);
                } else {
                    // old was looked up by clothingInfo.costumePart, so both keys are the same
                    // slot, and put alone would give the same result.
                    selectedItems.remove(old.costumePart);
                    selectedItems.put(clothingInfo.costumePart, clothingInfo);
                    selected = clothingInfo;
                }
            }
            // The listener gets the part and either the newly selected item or null when the part
            // was cleared.
            if (listener != null) listener.onSelectionChanged(category, clothingInfo.costumePart, selected);
            notifyDataSetChanged();
        }

        public void setData(ArrayList<ChangeClothingInfo> items) {
            // Copies the contents rather than keeping the caller's list, so both lists can change
            // independently.
            if (this.items == null) this.items = new ArrayList<>();
            else this.items.clear();
            if (items != null && items.size() > 0) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();

        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ChangeClothingInfo item = items.get(position);
            if (item != null) {
                // An item is highlighted when it equals any selected item, whatever its part.
                if (selectedItems.containsValue(item)) {
                    holder.imageView.setSelected(true);
                } else {
                    holder.imageView.setSelected(false);
                }
                if (!TextUtils.isEmpty(item.showImgUrl)) {
                    GlideUtil.loadImageUrl(holder.imageView, item.showImgUrl);
                }
            }
            holder.imageView.setOnClickListener(v -> onItemClick(item, v));
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.kk_change_clothing_page_item, parent, false);

            return new ViewHolder(view);
        }
    }

    public interface IChangeClothingPageListener {
        /**
         * type carries the costumePart of the tapped item.
         */
        void onSelectionChanged(String category, int type, ChangeClothingInfo clothingInfo);
    }
}
