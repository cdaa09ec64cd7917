/*
 * Builds one tab page listing either goods in the room or goods taken off the shelf, chosen by
 * mode. The constructor inflates the layout and wires an adapter; loadGoods or loadIfEmpty then
 * fetch the list for that mode. Results go through updateGoods into both this page's goodsList and
 * the adapter, and updateEmptyState switches between the list and the empty view. Row actions from
 * the adapter become pull-off, pull-on or delete requests. On success the product is removed from
 * both lists, and for pull-off and pull-on the outer listener's onGoodsChanged is called.
 */
package com.galmeto.meshow.main.bringgoods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.reqtask.DeleteBringGoodsReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBringGoodsOffShelfListReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetBringGoodsRoomListReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.PullOffBringGoodsReq;
import com.galmeto.kkcommon.sns.httpnew.reqtask.PullOnBringGoodsReq;
import com.galmeto.kkcommon.struct.BringGoodInfo;
import com.galmeto.kkcommon.struct.BringGoodsList;
import com.galmeto.kkcommon.util.ItemTouchHelperCallback;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;

import java.util.ArrayList;

public class BringGoodsSellOffPage {
    /**
     * Mode values passed to the constructor and on to the adapter: room goods is 0 and off-shelf
     * goods is 1.
     */
    public static int TYPE_ROOM_GOODS = 0;
    public static int TYPE_OFF_SHELF = (TYPE_ROOM_GOODS + 1);

    /**
     * This page's own list of loaded goods, separate from the adapter's list; it drives the empty
     * state and getGoodsCount.
     */
    private ArrayList<BringGoodInfo> goodsList;

    private View rootView;
    private Context context;
    private int mode;
    private RecyclerView recyclerView;
    private BringGoodsSellOffAdapter adapter;
    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    /**
     * Outer listener; every use checks it for null.
     */
    private IBringGoodsSellOffPageListener listener;

    public static interface IBringGoodsSellOffPageListener {
        void onGoodsChanged();

        // 获取当前已上架商品数量
        int getSellingCount();
    }

    private void pullOff(long productId) {
        // The result is handled in onPullOffResult with the same productId captured by the lambda.
        HttpTaskManager.getInstance().submit(
                new PullOffBringGoodsReq(context, productId, rcParser -> onPullOffResult(productId, rcParser)));
    }

    private void pullOn(long productId) {
        HttpTaskManager.getInstance().submit(
                new PullOnBringGoodsReq(context, productId, rcParser -> onPullOnResult(productId, rcParser)));
    }


    private void onRoomListLoaded(ObjectValueParser<BringGoodsList> parser) throws Exception {
        // On failure the lists stay as they were, but the empty state is still recomputed, so a
        // first load that fails shows the empty view.
        if (parser.isSuccess()) {
            BringGoodsList bringGoodsList = parser.getValue();
            if (bringGoodsList != null)
                updateGoods(bringGoodsList.list);
        }
        updateEmptyState();
    }

    private void deleteGoods(long productId) {
        HttpTaskManager.getInstance().submit(
                new DeleteBringGoodsReq(context, productId, s -> onDeleteResult(productId, s)));
    }

    /**
     * Runs only for a successful response; a failed pull-off leaves the product listed and shows
     * no toast.
     */
    private void onPullOffResult(long productId, RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            if (adapter != null) {
                adapter.removeProduct(productId);
            }

            // Breaking right after remove ends the for-each before it can step over the changed
            // list.
            for (BringGoodInfo product : goodsList) {
                if (product.productId == productId) {
                    goodsList.remove(product);
                    break;
                }
            }
            Util.showToastById(R.string.kk_product_removed);
            updateEmptyState();

            if (listener != null) {
                // Called after the local lists are updated, so getGoodsCount already reflects the
                // removal.
                listener.onGoodsChanged();
            }
        }
    }

    private void onOffShelfListLoaded(ObjectValueParser<BringGoodsList> parser) throws Exception {
        if (parser.isSuccess()) {
            BringGoodsList bringGoodsList = parser.getValue();
            if (bringGoodsList != null)
                updateGoods(bringGoodsList.list);
        }
        updateEmptyState();
    }

    /**
     * Unlike pull-off and pull-on, a successful delete shows no toast and does not call
     * onGoodsChanged.
     */
    private void onDeleteResult(long productId, RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            if (adapter != null) {
                adapter.removeProduct(productId);
            }

            for (BringGoodInfo product : goodsList) {
                if (product.productId == productId) {
                    goodsList.remove(product);
                    break;
                }
            }
            updateEmptyState();
        }
    }

    private void initViews() {
        emptyLayout = rootView.findViewById(R.id.empty_ll);
        emptyImage = rootView.findViewById(R.id.empty_iv);
        // Icon and text come from the protected methods getEmptyIconRes and getEmptyTextRes, so a
        // subclass can swap them.
        emptyImage.setBackgroundResource(getEmptyIconRes());
        emptyText = rootView.findViewById(R.id.empty_tv);
        emptyText.setText(getEmptyTextRes());
        recyclerView = rootView.findViewById(R.id.goods_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Turns row taps into confirmation dialogs or direct requests; each handler ignores a null
        // product.
        adapter = new BringGoodsSellOffAdapter(context, mode, new BringGoodsSellOffAdapter.IBringGoodsAdapterListener() {
            // Runs from the dialog's positive button; the dialog argument is not used.
            private void confirmPullOff(BringGoodInfo product, KKDialog dialog) {
                pullOff(product.productId);
            }

            @Override
            public void onPullOff(BringGoodInfo product) {
                if (product == null) {
                    return;
                }

                new KKDialog.Builder(context)
                        .setMessage(R.string.kk_sure_off_bring_goods)
                        .setPositiveButton((dialog) -> confirmPullOff(product, dialog))
                        .create2().show();
            }

            @Override
            public void onDelete(BringGoodInfo product) {
                if (product == null) {
                    return;
                }

                // Delete opens no dialog and sends the request at once.
                deleteGoods(product.productId);
            }

            private void confirmPullOn(BringGoodInfo product, KKDialog dialog) {
                pullOn(product.productId);
            }

            @Override
            public void onPullOn(BringGoodInfo product) {
                if (product == null) {
                    return;
                }

                // With 50 or more goods already selling, pull-on is refused with a toast; when
                // there is no listener the limit is not checked.
                if (listener != null && listener.getSellingCount() >= 50) {
                    Util.showToastById(R.string.kk_bring_goods_selling_max);
                    return;
                }

                new KKDialog.Builder(context)
                        .setMessage(R.string.kk_sure_on_bring_goods)
                        .setPositiveButton((dialog) -> confirmPullOn(product, dialog))
                        .create2().show();
            }
        });

        // Only goods in the room can be reordered by dragging
        if (mode == TYPE_ROOM_GOODS)
            new ItemTouchHelper(new ItemTouchHelperCallback(adapter)).attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);

        // Both views stay hidden until the first load result reaches updateEmptyState.
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);
    }

    /**
     * Pull-on is offered only in off-shelf mode, so a success removes the product from this
     * off-shelf page.
     */
    private void onPullOnResult(long productId, RcParser parser) throws Exception {
        if (parser.isSuccess()) {
            if (adapter != null) {
                adapter.removeProduct(productId);
            }

            for (BringGoodInfo product : goodsList) {
                if (product.productId == productId) {
                    goodsList.remove(product);
                    break;
                }
            }
            Util.showToastById(R.string.kk_product_added);
            updateEmptyState();

            if (listener != null) {
                listener.onGoodsChanged();
            }
        }
    }

    public BringGoodsSellOffPage(Context context, int mode, IBringGoodsSellOffPageListener listener) {
        this.context = context;
        this.mode = mode;
        goodsList = new ArrayList<>();
        this.listener = listener;
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.kk_recycler_page, null);
        initViews();
    }

    private void updateGoods(ArrayList<BringGoodInfo> productList) {
        // A null or empty result returns early, so a reload that comes back empty keeps the
        // previous goods in both lists.
        if (productList == null || productList.size() <= 0) {
            return;
        }

        goodsList.clear();
        goodsList.addAll(productList);
        if (adapter != null) {
            adapter.setGoodsList(productList);
        }
    }

    private void updateEmptyState() {
        if (goodsList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the RecyclerView's layout space while the empty
            // view shows.
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    public void loadIfEmpty() {
        // Fetches only when the page holds nothing, so repeated calls after a successful load send
        // no request.
        if (goodsList.size() > 0) {
            return;
        }
        loadGoods();
    }

    public void loadGoods() {
        if (mode == TYPE_ROOM_GOODS) {
            // The room list is requested for the current user's id; both requests pass 0 and 50,
            // and 50 is also the limit checked before pull-on.
            HttpTaskManager.getInstance().submit(
                    new GetBringGoodsRoomListReq(context, CommonSetting.getInstance().getUserId(), 0, 50,
                            result -> onRoomListLoaded(result)));
        } else {
            HttpTaskManager.getInstance().submit(
                    new GetBringGoodsOffShelfListReq(context, 0, 50, result -> onOffShelfListLoaded(result)));
        }
    }

    public View getRootView() {
        return rootView;
    }

    public int getGoodsCount() {
        return goodsList.size();
    }

    protected int getEmptyIconRes() {
        return R.drawable.kk_room_bring_good_empty_user_icon;
    }

    protected int getEmptyTextRes() {
        return R.string.kk_goods_empty_actor;
    }
}
