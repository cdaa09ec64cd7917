/*
 * Shows a horizontal picker of three tone adjustments, keeps the chosen index, and tells a
 * listener the code and the stored value for that item from the shared BeautySetting singleton. A
 * click in AdjustAdapter goes to onAdjustSelected, which records selectedItem and reports. show
 * repeats the same report for the current selection. Strength updates take two calls: setStrength
 * only buffers a value, and applyStrength writes it into BeautySetting for the selected item.
 * Positions 0, 1 and 2 map to codes 601, 602 and 603 in onAdjustSelected, show and getBeautyCode
 * alike.
 */
package com.galmeto.kkcommon.beauty.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkbasiclib.callbacks.Callback1;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.beauty.BeautySetting;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.RoundAngleImageView;

public class BeautyAdjustManager implements IBaseBeautyManager {

    private Context context;
    private View view;

    private RecyclerView recyclerView;
    private AdjustAdapter adapter;

    /**
     * This is the manager's own selection, separate from the adapter's selectedPosition. It stays
     * -1 until the first click, so until then show sends nothing, applyStrength writes nothing and
     * getBeautyCode returns -1.
     */
    private int selectedItem = -1;
    /**
     * This value is only read by applyStrength. It is not cleared when the selection changes.
     */
    private int strength;

    //-1:未选择
    // 0:对比度
    // 1:饱和度
    // 2:锐化

    private IBeautyAdjustManagerListener listener;

    public BeautyAdjustManager(Context context, IBeautyAdjustManagerListener listener) {
        this.context = context;
        this.listener = listener;
        // The view is inflated with a null parent, so root layout params from the XML are not
        // applied until the host attaches the view returned by getView.
        view = LayoutInflater.from(context).inflate(R.layout.beauty_manager_view, null);
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = view.findViewById(R.id.beauty_recycler);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The method reference links adapter clicks to onAdjustSelected, which is the only place
        // that changes selectedItem.
        adapter = new AdjustAdapter(context, this::onAdjustSelected);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A fixed adapter of three rows. It keeps its own selectedPosition for highlighting and passes
     * the clicked position to the callback.
     */
    class AdjustAdapter extends RecyclerView.Adapter<AdjustAdapter.ViewHolder> {
        /**
         * -1 means no row is highlighted, so every row binds in the normal colour until the first
         * click.
         */
        private int selectedPosition = -1;
        private Context context;
        private Callback1<Integer> callback;

        public AdjustAdapter(Context context, Callback1<Integer> listener) {
            this.context = context;
            this.callback = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.beauty_adjust_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AdjustAdapter.ViewHolder holder, final int position) {
            // The position picks the icon and label. getItemCount returns 3, so only positions 0
            // to 2 are ever bound.
            if (position == 0) {
                holder.image.setBackgroundResource(R.drawable.beauty_adjust_contrast);
                holder.label.setText(R.string.beauty_adjust_contrast);
            } else if (position == 1) {
                holder.image.setBackgroundResource(R.drawable.beauty_adjust_saturation);
                holder.label.setText(R.string.beauty_adjust_saturation);
            } else if (position == 2) {
                holder.image.setBackgroundResource(R.drawable.beauty_adjust_sharpen);
                holder.label.setText(R.string.beauty_adjust_sharpen);
            }
            // Only the selected row shows the ring and the selected text colour. The else branch
            // has to reset both, because a recycled holder keeps whatever state it had before.
            if (selectedPosition == position) {
                holder.circleImage.setVisibility(View.VISIBLE);
                holder.label.setTextColor(ContextCompat.getColor(context, R.color.beauty_adjust_selected));
            } else {
                holder.circleImage.setVisibility(View.GONE);
                holder.label.setTextColor(ContextCompat.getColor(context, R.color.beauty_adjust_normal));
            }
            // The click listener is set again on every bind, so it captures the current holder and
            // position.
            holder.container.setOnClickListener(view -> onItemClick(holder, position, view));
        }

        private void onItemClick(ViewHolder holder, int position, View view) {
            // Clicking a row that is already selected returns early. For example, tapping row 1
            // twice fires the callback only once.
            int selectedPos = holder.getBindingAdapterPosition();
            if (selectedPosition == selectedPos) {
                return;
            }
            selectedPosition = selectedPos;
            // A full rebind is used because two rows change their look: the old ring is cleared
            // and the new one is shown.
            notifyDataSetChanged();
            if (callback != null) {
                callback.invoke(position);
            }
        }

        @Override
        public int getItemCount() {
            return 3;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout container;
            RoundAngleImageView image;
            CircleImageView circleImage;
            TextView label;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                container = itemView.findViewById(R.id.adjust_item_container);
                image = itemView.findViewById(R.id.adjust_item_image);
                circleImage = itemView.findViewById(R.id.adjust_item_selected_circle);
                label = itemView.findViewById(R.id.adjust_item_label);
                // The ring is configured once per holder: border width 2, the selected colour and
                // a fill resource. onBindViewHolder only switches its visibility.
                label.setVisibility(View.VISIBLE);
                circleImage.setBorderWidth(2);
                circleImage.setBorderColor(ContextCompat.getColor(context, R.color.beauty_adjust_selected));
                circleImage.setImageResource(R.color.beauty_adjust_circle_fill);
            }
        }
    }

    /**
     * Stores pos, then reports the code with the value currently held in BeautySetting, not with
     * the strength buffer. For example, pos 1 sends code 602 with getToneSaturation(). Any other
     * pos only updates selectedItem.
     */
    private void onAdjustSelected(Integer pos) {
        this.selectedItem = pos;
        if (listener != null) {
            if (pos == 0) {
                listener.onAdjustChanged(601, BeautySetting.getInstance().getToneContrast());
            } else if (pos == 1) {
                listener.onAdjustChanged(602, BeautySetting.getInstance().getToneSaturation());
            } else if (pos == 2) {
                listener.onAdjustChanged(603, BeautySetting.getInstance().getToneSharpen());
            }
        }
    }

    /**
     * Writes the buffered strength into BeautySetting for selectedItem. When selectedItem is -1,
     * or any value other than 0, 1 or 2, nothing is written.
     */
    public void applyStrength() {
        if (selectedItem == 0) {
            BeautySetting.getInstance().setToneContrast(strength);
        } else if (selectedItem == 1) {
            BeautySetting.getInstance().setToneSaturation(strength);
        } else if (selectedItem == 2) {
            BeautySetting.getInstance().setToneSharpen(strength);
        }
    }

    @Override
    public String getTitle() {
        return ResourceUtil.getStringById(R.string.beauty_adjust_title);
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void release() {

    }

    @Override
    public void show() {
        if (listener != null) {
            if (selectedItem == 0) {
                listener.onAdjustChanged(601, BeautySetting.getInstance().getToneContrast());
            } else if (selectedItem == 1) {
                listener.onAdjustChanged(602, BeautySetting.getInstance().getToneSaturation());
            } else if (selectedItem == 2) {
                listener.onAdjustChanged(603, BeautySetting.getInstance().getToneSharpen());
            }
        }
    }

    @Override
    public void reset() {

    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    /**
     * Uses the same mapping as onAdjustSelected and returns -1 when nothing is selected.
     */
    public int getBeautyCode() {
        if (selectedItem == 0) {
            return 601;
        } else if (selectedItem == 1) {
            return 602;
        } else if (selectedItem == 2) {
            return 603;
        }
        return -1;
    }

    @Override
    public int backToSkinList() {
        return 0;
    }

    /**
     * Receives the code of the selected item and its value as read from BeautySetting.
     */
    public interface IBeautyAdjustManagerListener {
        void onAdjustChanged(int code, int strength);
    }
}
