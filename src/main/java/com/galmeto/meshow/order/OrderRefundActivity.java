/*
 * Shows the refund details of one order: amount, description, evidence photos and a status bar
 * colored by order state. onCreate takes the order from the "orderInfo" extra and the action type
 * from "type" (default 1), then builds the views. If the order already carries refundInfo it is
 * shown at once. Otherwise the order is fetched by number through GetOrderInfoReq and shown when
 * the request succeeds. The inner OrderRefundAdapter fills a three-column grid with thumbnails,
 * and tapping one opens a photo viewer, loaded by class name, at that image.
 */
package com.galmeto.meshow.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.PhotoImage;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.req.GetOrderInfoReq;
import com.galmeto.meshow.room.struct.OrderInfo;
import com.galmeto.meshow.room.struct.RefundImage;
import com.galmeto.meshow.room.struct.RefundInfo;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.util.ArrayList;

public class OrderRefundActivity extends BaseActivity
{
    private OrderInfo orderInfo;
    private String orderNo;
    private TextView refundPriceView;
    private TextView refundDescView;
    private GridView imageGrid;
    private OrderRefundAdapter imageAdapter;
    private View statusBar;
    private ImageView statusIcon;
    private TextView statusText;
    private TextView noImagesText;
    /**
     * Types 1 and 2 choose the right-title action. Any other value leaves that text unset and
     * makes its click do nothing.
     */
    private int actionType = 1;

    private void loadOrderInfo()
    {
        // With no order number, either because no order was passed in or because the order has
        // none, nothing is requested and the detail views stay as laid out.
        if (!TextUtils.isEmpty(orderNo))
        {
            HttpTaskManager.getInstance().submit(
                    new GetOrderInfoReq(this, orderNo,
                            new IHttpCallback<ObjectValueParser<OrderInfo>>()
                            {
                                @Override
                                public void onResult(ObjectValueParser<OrderInfo> parser)
                                        throws Exception
                                {
                                    // Only a successful response replaces orderInfo, including the
                                    // one from the intent, and redraws the details; a failed
                                    // response leaves the screen unchanged.
                                    if (parser.isSuccess())
                                    {
                                        orderInfo = parser.getValue();
                                        showRefundInfo();
                                    }

                                }
                            }));
        }
    }

    private void initViews()
    {
        ImageView backBtn = findViewById(R.id.title_back);
        backBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }

        });

        TextView title = findViewById(R.id.title_text);
        title.setText(R.string.order_refund_detail);


        TextView rightTitle = findViewById(R.id.title_right_text);
        if (actionType == 1)
        {
            rightTitle.setText(getString(R.string.order_refund_action_contact));
        } else if (actionType == 2)
        {
            rightTitle.setText(getString(R.string.order_refund_action_contact_buyer));
        }
        rightTitle.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The click reads orderInfo at the moment it happens, so once loadOrderInfo has
                // succeeded it passes the fetched order.
                if (actionType == 1)
                {
                    MeshowUtil.showOrderContactMenu(OrderRefundActivity.this, orderInfo);

                } else if (actionType == 2)
                {
                    MeshowUtil.contactBuyer(OrderRefundActivity.this, orderInfo);
                }
            }
        });

        refundPriceView = findViewById(R.id.refund_price);
        refundDescView = findViewById(R.id.refund_desc);

        noImagesText = findViewById(R.id.refund_no_images);
        // The no-images note starts hidden; showRefundInfo shows it only when the refund carries
        // no images.
        noImagesText.setVisibility(View.GONE);
        imageGrid = findViewById(R.id.refund_image_grid);
        // Three stretched columns match the square cell size that the adapter's getView computes.
        imageGrid.setNumColumns(3);
        imageGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        statusBar = findViewById(R.id.refund_status_bar);
        statusIcon = findViewById(R.id.refund_status_icon);
        statusText = findViewById(R.id.refund_status_text);
        imageAdapter = new OrderRefundAdapter(this);


        imageGrid.setAdapter(imageAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_refund);
        Intent intent = getIntent();
        if (null != intent)
        {
            // The passed order is the only source of orderNo, so the fetch in loadOrderInfo
            // depends on this extra.
            orderInfo = (OrderInfo) intent.getSerializableExtra("orderInfo");
            if (null != orderInfo)
            {
                orderNo = orderInfo.orderNo;
            }
            // The holders send their display mode here, so the list's mode decides which contact
            // action this screen offers.
            actionType = intent.getIntExtra("type", 1);
        }
        initViews();
        // Refund details are fetched from the server when they were not passed in
        if (orderInfo == null || orderInfo.refundInfo == null)
        {
            loadOrderInfo();
        } else
        {
            showRefundInfo();
        }
    }

    private void showRefundInfo()
    {
        // Without an order nothing changes. Without refundInfo the price, description and images
        // keep their layout defaults, but the status colors are still applied.
        if (orderInfo == null)
        {
            return;
        }
        // The price is in cents: for example, a refundPrice of 2590 is shown as ¥25.90.
        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        RefundInfo refundInfo = orderInfo.refundInfo;
        if (refundInfo != null)
        {
            // The refund price is stored in cents
            refundPriceView.setText("\u00a5" + String.format("%.2f", (double) refundInfo.refundPrice / 100));
            if (!TextUtils.isEmpty(refundInfo.refundDesc))
            {
                refundDescView.setText(refundInfo.refundDesc);
            } else
            {
                refundDescView.setText(getString(R.string.order_refund_no_desc));
            }

            ArrayList<RefundImage> urls = refundInfo.refundUrls;
            // A null or empty image list shows the no-images note in place of grid content.
            if (urls != null && urls.size() != 0)
            {
                imageAdapter.setImages(urls);
            } else
            {
                noImagesText.setVisibility(View.VISIBLE);
            }

        }

        // State 5 takes the refunding colors and state 6 the refunded ones; any other state keeps
        // the layout's default look.
        if (orderInfo.orderState == 5)
        {
            statusBar.setBackgroundResource(R.color.order_refunding_bg);
            statusIcon.setBackgroundResource(R.drawable.order_refunding_icon);
            statusText.setTextColor(ContextCompat.getColor(this, R.color.order_refunding_text));
        } else if (orderInfo.orderState == 6)
        {
            statusBar.setBackgroundResource(R.color.order_refunded_bg);
            statusIcon.setBackgroundResource(R.drawable.order_refunded_icon);
            statusText.setTextColor(ContextCompat.getColor(this, R.color.order_refunded_text));
        }
    }

    public class OrderRefundAdapter extends BaseAdapter
    {
        private Context context;
        private ArrayList<RefundImage> images;

        public OrderRefundAdapter(Context context)
        {
            this.context = context;
        }

        /**
         * results must be non-null for addAll; showRefundInfo calls this only with a non-empty
         * list. Earlier images are cleared, so the grid shows only the latest set.
         */
        public void setImages(ArrayList<RefundImage> results)
        {
            if (images == null)
            {
                images = new ArrayList<RefundImage>();
            } else
            {
                images.clear();
            }
            images.addAll(results);
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            // Returns 0 until setImages runs, so the grid asks for no cells, and getItem and
            // getView never touch the unset list.
            return images == null ? 0 : images.size();
        }

        @Override
        public Object getItem(int position)
        {
            return images.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        class ViewHolder
        {
            RelativeLayout container;
            ImageView photo;
            RelativeLayout placeholder;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder vh;
            if (null == convertView)
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_refund_image, parent, false);
                vh = new ViewHolder();
                vh.container = convertView.findViewById(R.id.image_container);
                vh.photo = convertView.findViewById(R.id.image_photo);
                vh.placeholder = convertView.findViewById(R.id.image_placeholder);
                convertView.setTag(vh);
            } else
            {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Three square cells per row
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vh.container.getLayoutParams();
            // Each cell side is the screen width minus 56dp, divided by 3. For example, on a
            // 1080px screen where 56dp comes to 168px, each cell is (1080 - 168) / 3 = 304px.
            params.height = params.width = (Global.screenWidth
                    - Util.dpToPx(context, 56)) / 3;
            vh.container.setLayoutParams(params);
            // Recycled cells may come back in either state, so the placeholder is hidden and the
            // photo shown each time a cell is bound.
            vh.placeholder.setVisibility(View.GONE);
            vh.photo.setVisibility(View.VISIBLE);
            String url = images.get(position).phoneSmall;
            // An empty thumbnail URL skips the Glide load for this cell.
            if (!TextUtils.isEmpty(url))
            {
                Glide.with(KKCommonApplication.getInstance()).asBitmap().load(url).into(vh.photo);
            }
            vh.photo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    try
                    {
                        // The viewer receives every image as a small and big URL pair with zero
                        // sizes, plus the tapped position as viewStart, so it opens on the tapped
                        // photo and can page through them all.
                        ArrayList<PhotoImage> list = new ArrayList<PhotoImage>();
                        for (RefundImage refundImage : images)
                        {
                            list.add(new PhotoImage(refundImage.phoneSmall,
                                    refundImage.phoneBig, 0, 0));
                        }

                        // The viewer is looked up by name at runtime; if that class is absent, the
                        // exception is printed and the tap does nothing.
                        Intent it = new Intent(context,
                                Class.forName("com.galmeto.meshow.imageviewer.DynamicPhotoViewer"));
                        it.putExtra("dynamic_img", list);
                        it.putExtra("viewStart", position);
                        context.startActivity(it);

                    } catch (ClassNotFoundException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            return convertView;
        }

    }
}
