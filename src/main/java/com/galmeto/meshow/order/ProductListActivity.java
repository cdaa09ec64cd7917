/*
 * Shows one window's products in a two-column grid with pull-to-refresh and paging. Each request
 * asks for 20 items starting at the current list size. A sequence number drops the responses of
 * requests that a newer one has replaced. A page shorter than 20, or a failed response, switches
 * the footer to the no-more layout and turns off load more. Loaded items build up in productList,
 * whose whole contents are copied into the adapter after each page. The adapter binds image, name
 * and price and opens the product detail on tap. windowId and title are filled from intent extras
 * by the generated autowired injector.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkannotation.Autowired;
import com.galmeto.kkannotation.Route;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.struct.ProductInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.KKRefreshHeaderViewWhite;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetWindowProductsReq;
import com.galmeto.meshow.room.util.MeshowUtil;
import com.galmeto.meshow.struct.WindowProdutcsInfo;

import java.math.BigDecimal;
import java.util.ArrayList;

@Route(path = "/productList")
public class ProductListActivity extends BaseActivity {
  @Autowired
  public int windowId;
  @Autowired
  public String title;

  private IRecyclerView recyclerView;
  private TextView titleView;
  private ArrayList<ProductInfo> productList;
  private ProductListAdapter adapter;
  /**
   * Incremented by each request. Only a response whose captured value still matches is applied.
   */
  private int requestSeq;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_product_list);
    productList = new ArrayList<>();
    initViews();
    requestProducts();
  }

  private void initViews() {
    findViewById(R.id.product_list_back).setOnClickListener(this::onBackClick);
    titleView = findViewById(R.id.product_list_title);
    if (!TextUtils.isEmpty(title)) {
      titleView.setText(title);
    }
    recyclerView = findViewById(R.id.product_list_recycler);
    recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Spare width is the screen minus 344dp, split into three equal gaps: left edge, middle
        // and right edge. If dpToPx2(344) gives 1032 on a 1080 screen, the gap is 16. An even
        // position then gets 16 left and 8 right, and an odd one gets 8 left and 16 right, so the
        // middle gap is also 16.
        int itemDecorationWidth = (Global.screenWidth - Util.dpToPx2(356.0f - 12.0f)) / 3;
        if (itemDecorationWidth < 0) {
          itemDecorationWidth = 0;
        }
        if (parent.getChildLayoutPosition(view) % 2 == 0) {
          outRect.left = itemDecorationWidth;
          outRect.right = itemDecorationWidth / 2;
        } else {
          outRect.left = itemDecorationWidth / 2;
          outRect.right = itemDecorationWidth;
        }
      }
    });
    KKRefreshHeaderViewWhite header = new KKRefreshHeaderViewWhite(this);
    header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dpToPx2(80.0f)));
    recyclerView.setRefreshHeaderView(header);
    recyclerView.setRefreshEnabled(true);
    recyclerView.setLoadMoreEnabled(true);
    recyclerView.setLoadMoreFooterView(R.layout.product_list_load_more_footer);
    recyclerView.setOnRefreshListener(this::onRefresh);
    recyclerView.setOnLoadMoreListener(this::loadMore);
    adapter = new ProductListAdapter(this);
    recyclerView.setIAdapter(adapter);
  }

  private void onBackClick(View v) {
    finish();
  }

  private void onRefresh() {
    reload();
  }

  private void loadMore() {
    requestProducts();
  }

  /**
   * Clearing the list makes the next offset 0, and the new sequence number discards any load-more
   * response still pending. The adapter keeps showing the old items until the response arrives.
   */
  private void reload() {
    productList.clear();
    recyclerView.setLoadMoreEnabled(true);
    recyclerView.setLoadMoreFooterView(R.layout.product_list_load_more_footer);
    requestProducts();
  }

  private void requestProducts() {
    // The offset is the number of items held so far, e.g. 40 after two full pages.
    int offset = productList == null ? 0 : productList.size();
    // Only the response to the latest request is applied.
    final int seq = ++requestSeq;
    HttpTaskManager.getInstance().submit(new GetWindowProductsReq(this,
      windowId, offset, 20, p -> {
        if (seq == requestSeq) {
          onProductsLoaded(p);
        }
      }));
  }

  private void onProductsLoaded(ObjectValueParser parser) throws Exception {
    // Stops the refresh spinner on both success and failure.
    recyclerView.setRefreshing(false);
    if (parser.isSuccess()) {
      WindowProdutcsInfo info = (WindowProdutcsInfo) parser.getValue();
      if (info != null) {
        ArrayList<ProductInfo> list = info.windowProduct;
        // A null or short page means the server has no more items, so paging stops here.
        if (list == null || list.size() < 20) {
          recyclerView.setLoadMoreEnabled(false);
          recyclerView.setLoadMoreFooterView(R.layout.product_list_no_more_footer);
        } else {
          recyclerView.setLoadMoreEnabled(true);
          recyclerView.setLoadMoreFooterView(R.layout.product_list_load_more_footer);
        }
        if (list != null) {
          productList.addAll(list);
        }
        // The adapter copies the list, so a later clear in reload does not change the rows shown
        // until the next setProducts.
        adapter.setProducts(productList);
      }
    } else {
      // A failure also stops paging. A pull-to-refresh turns it back on through reload.
      recyclerView.setLoadMoreEnabled(false);
      recyclerView.setLoadMoreFooterView(R.layout.product_list_no_more_footer);
    }
  }

  class ProductListAdapter
    extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {
    private Context context;
    private ArrayList<ProductInfo> products;

    public ProductListAdapter(Context context) {
      this.context = context;
    }

    /**
     * Keeps its own copy and rebinds every row. Null or empty input leaves the list empty.
     */
    public void setProducts(ArrayList<ProductInfo> products) {
      if (this.products == null) {
        this.products = new ArrayList<>();
      } else {
        this.products.clear();
      }
      if (products != null && products.size() > 0) {
        this.products.addAll(products);
      }
      notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
      return products == null ? 0 : products.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
      ProductInfo info = products.get(position);
      if (info != null) {
        // The listener is set on every bind, so a recycled row opens the product it currently
        // shows.
        holder.itemLayout.setOnClickListener(v -> onItemClick(info, v));
        if (!TextUtils.isEmpty(info.productUrl)) {
          GlideUtil.loadImageUrl(holder.productImage, info.productUrl);
        } else {
          holder.productImage.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(info.productName)) {
          holder.nameText.setText(info.productName);
        } else {
          holder.nameText.setText("");
        }
        // The stored price is divided by 100, e.g. 1999 becomes 19.99 before formatDecimal2.
        // Dividing by 100 always gives an exact result, so divide needs no rounding mode.
        BigDecimal one = new BigDecimal(100);
        BigDecimal price = new BigDecimal(info.productPrice);
        double decPrice = price.divide(one).doubleValue();
        holder.priceText.setText(Util.formatDecimal2(decPrice));
      }
    }

    @NonNull
    @Override
    public ProductListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View view =
        LayoutInflater.from(context).inflate(R.layout.item_product_list, parent, false);
      ViewHolder holder = new ViewHolder(view);
      return holder;
    }

    private void onItemClick(ProductInfo info, View v) {
      MeshowUtil.openProductDetail(context, info.productId, info.actorId, false, info.actorStockNum, false, 0);
    }

    class ViewHolder
      extends RecyclerView.ViewHolder {
      RelativeLayout itemLayout;
      ImageView productImage;
      TextView nameText, priceText;

      public ViewHolder(@NonNull View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.product_item_root);
        productImage = itemView.findViewById(R.id.product_item_image);
        nameText = itemView.findViewById(R.id.product_item_name);
        priceText = itemView.findViewById(R.id.product_item_price);
      }
    }
  }
}
