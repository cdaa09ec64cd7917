/*
 * Shows the user's cars in a three-column grid, lets them pick one, and switches whether that car
 * is in use. bindData queues a list request, and its answer is posted to the main thread and
 * handled by handleCarList. That method stores the image path prefix and the list, takes the entry
 * with inUse 1 as currentCar, and passes both to the adapter. A tap in the grid reaches selectCar
 * through the adapter's callback, and the action button then sends a set request for currentCar.
 * On success, that request's handler rewrites inUse across the shared list objects and refreshes
 * the grid and the button, while the page listener hears each change with a flag that tells loads
 * from taps.
 */
package com.galmeto.meshow.main.personalityprop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.sns.http.parser.HtmlParser;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.BaseViewPageItemView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetCarListReq;
import com.galmeto.meshow.http.SetCarPropReq;
import com.galmeto.meshow.struct.CarPropData;
import com.galmeto.meshow.struct.CarPropInfo;

import java.util.ArrayList;

public class CarPage extends BaseViewPageItemView {

    private TextView titleView;
    private RelativeLayout actionLayout;
    private TextView actionButton;
    private RecyclerView recyclerView;
    private CarPageAdapter adapter;
    private ArrayList<CarPropInfo> carList;
    /**
     * The car the action button acts on; it is only assigned by a tap or by the in-use entry of a
     * load.
     */
    private CarPropInfo currentCar;
    /**
     * Base part joined with each car's img to build the image URL; kept from the last successful
     * load and handed to the adapter.
     */
    private String pathPrefix;
    public ICarPageListener listener;
    /**
     * Field initializers run right after super(context) returns, so this lookup relies on the base
     * constructor having already built the view that findView searches.
     */
    private LinearLayout emptyView = (LinearLayout) this.findView(R.id.empty_view);

    public CarPage(Context context) {
        super(context);

        // Stays hidden until a load answers; a failed answer or an empty list turns it on.
        this.emptyView.setVisibility(View.GONE);

        this.titleView = (TextView) this.findView(R.id.page_title_tv);
        this.titleView.setText(R.string.choose_car);

        this.actionLayout = (RelativeLayout) this.findView(R.id.action_layout);
        this.actionButton = (TextView) this.findView(R.id.action_button);
        this.actionButton.setOnClickListener(this::onActionClick);

        this.recyclerView = (RecyclerView) this.findView(R.id.recycler_view);
        // Three items per row, so seven cars fill three rows with one item in the last.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 3));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Grid taps come back through selectCar, so the page and the adapter each keep their own
        // record of the selection.
        this.adapter = new CarPageAdapter(this.context, this::selectCar);
        this.recyclerView.setAdapter(this.adapter);

        // currentCar is still null here, so this hides the action area until something is chosen.
        this.updateButtonState();
    }

    /**
     * Shows the action area only while a car is chosen; inUse 1 makes the button offer removal,
     * and any other value makes it offer use.
     */
    private void updateButtonState() {
        if (this.currentCar != null) {
            this.actionLayout.setVisibility(View.VISIBLE);
            if (this.currentCar.inUse == 1) {
                // 已使用
                this.actionButton.setBackgroundResource(R.drawable.round_bg_orange_radius_88);
                this.actionButton.setTextColor(ContextCompat.getColor(context, R.color.kk_fe698f));
                this.actionButton.setText(R.string.remove_car);
            } else {
                // 未使用
                this.actionButton.setBackgroundResource(R.drawable.round_purple_bg_radius_88);
                this.actionButton.setTextColor(ContextCompat.getColor(context, R.color.kk_ffffff));
                this.actionButton.setText(R.string.use_car);
            }
        } else {
            this.actionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A failed answer, a missing body or an empty list shows the empty view; the adapter is
     * refreshed only when a body with data arrived.
     */
    private void handleCarList(ObjectValueParser<CarPropData> parser) {
        if (parser.isSuccess()) {
            CarPropData carPropData = parser.getValue();
            if (carPropData != null && carPropData.data != null) {
                // 保存 pathPrefix
                this.pathPrefix = carPropData.data.pathPrefix;
                // The adapter copies these references into its own list, so later inUse edits on
                // these objects show in the grid after its next refresh.
                this.carList = carPropData.data.list;

                if (this.carList != null && this.carList.size() > 0) {
                    this.emptyView.setVisibility(View.GONE);

                    // 查找当前使用的座驾（inUse=1）
                    for (CarPropInfo info : this.carList) {
                        if (info != null && info.inUse == 1) {
                            this.currentCar = info;
                            updateButtonState();

                            // 通知监听器当前使用的座驾
                            if (this.listener != null) {
                                // false marks this as state coming from the server rather than
                                // from a user tap.
                                this.listener.onCarChanged(info, false);
                            }
                            break;
                        }
                    }
                } else {
                    this.emptyView.setVisibility(View.VISIBLE);
                }

                // 更新适配器
                if (this.adapter != null) {
                    this.adapter.setPathPrefix(this.pathPrefix);
                    // Passing currentCar makes the adapter highlight the same car the button acts
                    // on.
                    this.adapter.updateCars(this.carList, this.currentCar);
                }
            } else {
                this.emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the server request for currentCar with the wanted state, 1 to use it and 0 to remove
     * it; nothing happens while no car is chosen.
     */
    private void setCarInUse(final int inUse) {
        if (this.currentCar == null) {
            return;
        }

        // Captured now so the answer updates the car that was sent, even if the user taps another
        // car before the answer returns.
        final CarPropInfo car = this.currentCar;
        HttpTaskManager.getInstance().addTask(new SetCarPropReq(
                context,
                car.carId,
                inUse,
                // the answer comes on the request's thread; the page changes on the main thread
                parser -> rootView.post(() -> onSetCarPropResult(inUse, parser, car))
        ));
    }

    /**
     * A failed response changes nothing and shows no toast. On success the new state is written to
     * the car the request was sent for and mirrored across the list.
     */
    private void onSetCarPropResult(final int inUse, RcParser parser, CarPropInfo car) {
        if (parser.isSuccess()) {
            if (car != null) {
                if (inUse == 1) {
                    // 使用座驾：设置inUse为1
                    car.inUse = 1;
                    Util.showToast(R.string.set_car_success);
                } else {
                    // 卸下座驾：设置inUse为0
                    car.inUse = 0;
                    Util.showToast(R.string.remove_car_success);
                }

                // 遍历列表，将其他座驾的inUse都设置为0（如果是设置座驾）
                // 或者全部设置为0（如果是卸下座驾）
                if (this.carList != null && this.carList.size() > 0) {
                    // Matched by carId rather than by object identity: with cars 5, 7 and 9, using
                    // 7 leaves 7 at 1 and sets 5 and 9 to 0, while removing sets all three to 0.
                    for (CarPropInfo info : this.carList) {
                        if (info != null) {
                            if (inUse == 1) {
                                // 使用座驾：只有当前选中的座驾inUse为1，其他为0
                                if (info.carId == car.carId) {
                                    info.inUse = 1;
                                } else {
                                    info.inUse = 0;
                                }
                            } else {
                                // 卸下座驾：所有座驾都设置为0
                                info.inUse = 0;
                            }
                        }
                    }

                    // 刷新列表显示
                    if (this.adapter != null) {
                        // The highlight follows currentCar, which may by now be a different car
                        // than the one just changed.
                        this.adapter.updateCars(this.carList, this.currentCar);
                    }
                }
                // Re-reads currentCar's inUse, so the button flips only when the changed car is
                // still the selected one.
                updateButtonState();
            }
        }
    }

    /**
     * Adapter tap callback; it only moves the selection, and no request is sent until the action
     * button is pressed.
     */
    private void selectCar(CarPropInfo carInfo) {
        this.currentCar = carInfo;
        updateButtonState();

        if (this.listener != null) {
            // true marks a user tap, as opposed to the load in handleCarList.
            this.listener.onCarChanged(carInfo, true);
        }
    }

    private void loadCarList() {
        HttpTaskManager.getInstance().addTask(new GetCarListReq(
                context,
                parser -> rootView.post(() -> handleCarList(parser))
        ));
    }

    /**
     * Toggles the chosen car: a car in use is removed, and any other car is put into use.
     */
    private void onActionClick(View view) {
        if (this.currentCar == null) {
            return;
        }

        if (this.currentCar.inUse == 1) {
            setCarInUse(0);
        } else {
            setCarInUse(1);
        }
    }

    public void setCarPageListener(ICarPageListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root layout params from the XML are not applied.
        return inflater.inflate(R.layout.kk_car_picker_page, null);
    }

    @Override
    public void bindData() {
        // Each call queues a fresh list request; its answer replaces the list and may change the
        // selection.
        loadCarList();
    }

    public interface ICarPageListener {
        void onCarChanged(CarPropInfo carInfo, boolean bUserSelect);
    }

    /**
     * Grid adapter that holds its own copy of the list plus a selected entry for highlighting; a
     * tap updates that highlight here first and then reports to the page.
     */
    public static class CarPageAdapter extends RecyclerView.Adapter<CarPageAdapter.ViewHolder> {
        private Context context;
        private ArrayList<CarPropInfo> carList;
        private CarPropInfo selectedInfo;
        private ICarPageAdapterListener listener;
        private String pathPrefix;

        public CarPageAdapter(Context context, ICarPageAdapterListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.kk_car_grid_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Null entries bind nothing.
            final CarPropInfo carInfo = carList.get(position);
            if (carInfo == null) {
                return;
            }

            // 设置点击事件
            holder.itemLayout.setOnClickListener(view -> {
                onItemClick(carInfo, view);
            });

            // 设置选中状态 - 根据 selectedInfo 来判断样式
            if (this.selectedInfo != null && this.selectedInfo.carId == carInfo.carId) {
                holder.itemLayout.setBackgroundResource(R.drawable.kk_item_car_selected_bg);
            } else {
                holder.itemLayout.setBackgroundResource(R.drawable.kk_item_car_unselected_bg);
            }

            // 设置"已使用"标记
            if (carInfo.inUse == 1) {
                holder.inUseBadge.setVisibility(View.VISIBLE);
            } else {
                holder.inUseBadge.setVisibility(View.GONE);
            }

            // 加载座驾图片
            if (!TextUtils.isEmpty(this.pathPrefix) && !TextUtils.isEmpty(carInfo.img)) {
                GlideUtil.loadImage(
                        holder.carImage,
                        HtmlParser.joinUrl(this.pathPrefix, carInfo.img),
                        modifier -> modifier.setSize(84, 45)
                );
            } else {
                holder.carImage.setImageDrawable(null);
            }

            // 设置座驾名称
            if (!TextUtils.isEmpty(carInfo.carName)) {
                holder.nameText.setText(carInfo.carName);
            } else {
                holder.nameText.setText("");
            }

            // 设置有效期
            holder.expireText.setText(context.getString(R.string.valid_until, com.galmeto.kkcommon.util.Util.formatDate(carInfo.endTime)));
        }

        @Override
        public int getItemCount() {
            return this.carList == null ? 0 : this.carList.size();
        }

        /**
         * Clears and refills the adapter's own list instead of keeping the caller's list, so a
         * null or empty input yields an empty grid; every call redraws all items.
         */
        public void updateCars(ArrayList<CarPropInfo> cars, CarPropInfo current) {
            if (this.carList == null) {
                this.carList = new ArrayList<>();
            } else {
                this.carList.clear();
            }
            if (cars != null && cars.size() > 0) {
                this.carList.addAll(cars);
            }
            // 设置当前选中的座驾
            this.selectedInfo = current;
            this.notifyDataSetChanged();
        }

        /**
         * Redraws every item, since the previous highlight may be anywhere in the grid.
         */
        private void onItemClick(CarPropInfo carInfo, View view) {
            // 更新选中的座驾并刷新所有项
            this.selectedInfo = carInfo;
            this.notifyDataSetChanged();

            if (this.listener != null) {
                this.listener.onCarSelected(carInfo);
            }
        }

        public void setPathPrefix(String pathPrefix) {
            this.pathPrefix = pathPrefix;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout itemLayout;
            TextView inUseBadge;
            ImageView carImage;
            TextView nameText;
            TextView expireText;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemLayout = itemView.findViewById(R.id.item_layout);
                this.inUseBadge = itemView.findViewById(R.id.action_button);
                this.carImage = itemView.findViewById(R.id.car_image);
                this.nameText = itemView.findViewById(R.id.car_name_text);
                this.expireText = itemView.findViewById(R.id.expire_text);
            }
        }

        public interface ICarPageAdapterListener {
            void onCarSelected(CarPropInfo carInfo);
        }
    }
}
