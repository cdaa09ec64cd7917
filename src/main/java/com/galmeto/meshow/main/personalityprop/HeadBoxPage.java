/*
 * Shows the user's avatar frames in a three-column grid, keyed by propId, and switches whether the
 * chosen frame is in use. bindData queues a list request, and its answer is posted to the main
 * thread and handled by handleHeadBoxList. That method stores the path prefix and the list,
 * selects the frame with inUse 1, and feeds the adapter. Taps reach selectHeadBox through the
 * adapter callback, and the action button sends a use or remove request for selectedInfo. A
 * successful answer rewrites inUse over the shared list objects and refreshes the grid and the
 * button, and the page listener receives each frame together with the current path prefix.
 */
package com.galmeto.meshow.main.personalityprop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.BaseViewPageItemView;
import com.galmeto.kkcommon.widget.WearAvatarView;
import com.galmeto.meshow.R;
import com.galmeto.meshow.http.GetHeadBoxListReq;
import com.galmeto.meshow.http.SetHeadBoxReq;
import com.galmeto.meshow.struct.HeadBoxData;
import com.galmeto.meshow.struct.HeadBoxInfo;

import java.util.ArrayList;

public class HeadBoxPage extends BaseViewPageItemView {

    private TextView titleView;
    private RelativeLayout actionLayout;
    private TextView actionButton;
    private RecyclerView recyclerView;
    private HeadBoxAdapter adapter;
    /**
     * The frame the action button acts on; it is only assigned by a tap or by the in-use entry of
     * a load.
     */
    private HeadBoxInfo selectedInfo;
    /**
     * Prefix joined with each frame's appLargeUrl to build the image URL; it is also passed to the
     * listener with every change.
     */
    private String pathPrefix;
    private ArrayList<HeadBoxInfo> headBoxList;
    private IHeadBoxPageListener listener;
    /**
     * Field initializers run right after super(context) returns, so this lookup relies on the base
     * constructor having already built the view that findView searches.
     */
    private LinearLayout emptyView = (LinearLayout) this.findView(R.id.empty_view);

    public HeadBoxPage(Context context) {
        super(context);

        // Stays hidden until a load answers with nothing to show.
        this.emptyView.setVisibility(View.GONE);

        this.titleView = (TextView) this.findView(R.id.page_title_tv);
        this.titleView.setText(R.string.head_boxes);

        this.actionLayout = (RelativeLayout) this.findView(R.id.action_layout);
        this.actionButton = (TextView) this.findView(R.id.action_button);
        this.actionButton.setOnClickListener(this::onActionClick);

        this.recyclerView = (RecyclerView) this.findView(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this.context, 3));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Grid taps come back through selectHeadBox, so the page and the adapter each keep their
        // own selection.
        this.adapter = new HeadBoxAdapter(this.context, this::selectHeadBox);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Visible only while a frame is chosen; inUse 1 makes the button offer removal, and any other
     * value makes it offer use, with the car strings and drawables.
     */
    private void updateButtonState() {
        if (this.selectedInfo != null) {
            this.actionLayout.setVisibility(View.VISIBLE);
            if (this.selectedInfo.inUse == 1) {
                this.actionButton.setBackgroundResource(R.drawable.round_bg_orange_radius_88);
                this.actionButton.setTextColor(ContextCompat.getColor(context, R.color.kk_fe698f));
                this.actionButton.setText(R.string.remove_car);
            } else {
                this.actionButton.setBackgroundResource(R.drawable.round_purple_bg_radius_88);
                this.actionButton.setTextColor(ContextCompat.getColor(context, R.color.kk_ffffff));
                this.actionButton.setText(R.string.use_car);
            }
        } else {
            this.actionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A failed answer, a missing body or an empty list shows the empty view; only a body with data
     * reaches the adapter.
     */
    private void handleHeadBoxList(ObjectValueParser<HeadBoxData> parser) {
        if (parser.isSuccess()) {
            HeadBoxData headBoxData = parser.getValue();
            if (headBoxData != null && headBoxData.data != null) {
                // 保存 pathPrefix
                this.pathPrefix = headBoxData.data.pathPrefix;
                // The adapter copies these references, so later inUse changes on these objects
                // appear after its next refresh.
                this.headBoxList = headBoxData.data.list;

                if (this.headBoxList != null && this.headBoxList.size() > 0) {
                    this.emptyView.setVisibility(View.GONE);

                    // 查找当前正在使用的头像框（inUse=1），如果有则刷新selectedInfo
                    for (HeadBoxInfo info : this.headBoxList) {
                        if (info != null && info.inUse == 1) {
                            this.selectedInfo = info;
                            updateButtonState();

                            // 通知监听器当前使用的头像框
                            if (this.listener != null) {
                                // Loads and taps call this with the same arguments, so the
                                // listener cannot tell them apart.
                                this.listener.onHeadBoxChanged(info, this.pathPrefix);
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
                    // Passing selectedInfo keeps the grid highlight on the frame the button acts
                    // on.
                    this.adapter.updateHeadBoxes(this.headBoxList, this.selectedInfo);
                }
            } else {
                this.emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests use (1) or removal (0) of the chosen frame; nothing happens while no frame is
     * chosen.
     */
    private void setHeadBoxInUse(final int inUse) {
        if (this.selectedInfo == null) {
            return;
        }

        // Held so the answer updates this frame even if another one is tapped while the request is
        // out.
        final HeadBoxInfo sentInfo = this.selectedInfo;
        HttpTaskManager.getInstance().addTask(new SetHeadBoxReq(
                context,
                sentInfo.propId,
                inUse,
                parser -> actionButton.post(() -> onSetHeadBoxResult(inUse, parser, sentInfo))
        ));
    }

    /**
     * A failed response changes nothing and shows no toast. On success the state is written to
     * the frame that was sent and mirrored across the list, reusing the car toasts.
     */
    private void onSetHeadBoxResult(final int inUse, RcParser parser, HeadBoxInfo sentInfo) {
        if (parser.isSuccess()) {
            if (sentInfo != null) {
                if (inUse == 1) {
                    // 使用头像框：设置inUse为1
                    sentInfo.inUse = 1;
                    Util.showToast(R.string.set_car_success);
                } else {
                    // 卸下头像框：设置inUse为0
                    sentInfo.inUse = 0;
                    Util.showToast(R.string.remove_car_success);
                }

                // 遍历列表，将其他头像框的inUse都设置为0（如果是设置头像框）
                // 或者全部设置为0（如果是卸下头像框）
                if (this.headBoxList != null && this.headBoxList.size() > 0) {
                    for (HeadBoxInfo info : this.headBoxList) {
                        if (info != null) {
                            if (inUse == 1) {
                                // 使用头像框：只有当前选中的头像框inUse为1，其他为0
                                if (info.propId == sentInfo.propId) {
                                    info.inUse = inUse;
                                } else {
                                    info.inUse = 0;
                                }
                            } else {
                                // 卸下头像框：所有头像框都设置为0
                                info.inUse = 0;
                            }
                        }
                    }

                    // 刷新列表显示
                    if (this.adapter != null) {
                        // The highlight follows selectedInfo, which may no longer be sentInfo if
                        // the user tapped elsewhere in the meantime.
                        this.adapter.updateHeadBoxes(this.headBoxList, this.selectedInfo);
                    }
                }
                // Reads selectedInfo, so the button flips only when the changed frame is still the
                // selected one.
                updateButtonState();
            }
        }
    }

    /**
     * Adapter tap callback; it moves the selection and tells the listener, and the server is not
     * contacted until the action button is pressed.
     */
    private void selectHeadBox(HeadBoxInfo headBoxInfo) {
        this.selectedInfo = headBoxInfo;
        updateButtonState();

        if (this.listener != null) {
            this.listener.onHeadBoxChanged(headBoxInfo, this.pathPrefix);
        }
    }

    private void loadHeadBoxList() {
        HttpTaskManager.getInstance().addTask(new GetHeadBoxListReq(
                context,
                // the answer comes on the request's thread; the page changes on the main thread
                parser -> actionButton.post(() -> handleHeadBoxList(parser))
        ));
    }

    /**
     * A frame in use is removed, and any other frame is put into use.
     */
    private void onActionClick(View view) {
        if (this.selectedInfo == null) {
            return;
        }

        if (this.selectedInfo.inUse == 1) {
            setHeadBoxInUse(0);
        } else {
            setHeadBoxInUse(1);
        }
    }

    public void setHeadBoxPageListener(IHeadBoxPageListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Reuses the car picker layout, which supplies the view ids this page looks up.
        return inflater.inflate(R.layout.kk_car_picker_page, null);
    }

    @Override
    public void bindData() {
        // Queues a new list request on each call; its answer replaces the list.
        loadHeadBoxList();
    }

    public interface IHeadBoxPageListener {
        void onHeadBoxChanged(HeadBoxInfo headBoxInfo, String pathPrefix);
    }

    /**
     * Keeps its own copy of the list and a highlighted entry; a tap updates the highlight here
     * first and then reports to the page.
     */
    public static class HeadBoxAdapter extends RecyclerView.Adapter<HeadBoxAdapter.ViewHolder> {

        private Context context;
        private ArrayList<HeadBoxInfo> headBoxes;
        private HeadBoxInfo selectedInfo;
        private IHeadBoxAdapterListener listener;
        private String pathPrefix;

        public HeadBoxAdapter(Context context, IHeadBoxAdapterListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.kk_head_box_grid_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Null entries are skipped without binding.
            final HeadBoxInfo headBox = headBoxes.get(position);
            if (headBox == null) {
                return;
            }

            // 设置点击事件
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedInfo = headBox;
                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.onHeadBoxSelected(headBox);
                    }
                }
            });

            // 设置选中状态 - 根据 selectedInfo 来判断样式
            if (this.selectedInfo != null && this.selectedInfo.propId == headBox.propId) {
                holder.itemLayout.setBackgroundResource(R.drawable.kk_item_car_selected_bg);
            } else {
                holder.itemLayout.setBackgroundResource(R.drawable.kk_item_car_unselected_bg);
            }

            // 设置"已使用"标记
            if (headBox.inUse == 1) {
                holder.inUseBadge.setVisibility(View.VISIBLE);
            } else {
                holder.inUseBadge.setVisibility(View.GONE);
            }

            // 根据类型加载头像框图片
            holder.avatarView.clearWear();

            // Without both URL parts there is nothing to load, so the frame stays cleared.
            if (!TextUtils.isEmpty(headBox.appLargeUrl) && !TextUtils.isEmpty(pathPrefix)) {
                holder.avatarView.updateWear(false, headBox.imgType, 70, HtmlParser.joinUrl(pathPrefix, headBox.appLargeUrl));
            } else {
                holder.avatarView.clearWear();
            }

            // 设置头像框名称
            if (!TextUtils.isEmpty(headBox.name)) {
                holder.nameText.setText(headBox.name);
            } else {
                holder.nameText.setText("");
            }

            // 设置有效期
            holder.expireText.setText(context.getString(R.string.valid_until, com.galmeto.kkcommon.util.Util.formatDate(headBox.endTime)));
        }

        @Override
        public int getItemCount() {
            return this.headBoxes == null ? 0 : this.headBoxes.size();
        }

        /**
         * Clears and refills its own list rather than keeping the caller's list, so a null or
         * empty input leaves an empty grid; every item is redrawn.
         */
        public void updateHeadBoxes(ArrayList<HeadBoxInfo> infos, HeadBoxInfo current) {
            if (this.headBoxes == null) {
                this.headBoxes = new ArrayList<>();
            } else {
                this.headBoxes.clear();
            }

            if (infos != null && infos.size() > 0) {
                this.headBoxes.addAll(infos);
            }
            // 设置当前选中的头像框
            this.selectedInfo = current;
            this.notifyDataSetChanged();
        }

        public void setPathPrefix(String pathPrefix) {
            this.pathPrefix = pathPrefix;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout itemLayout;
            TextView inUseBadge;
            WearAvatarView avatarView;
            TextView nameText;
            TextView expireText;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemLayout = itemView.findViewById(R.id.item_layout);
                this.inUseBadge = itemView.findViewById(R.id.action_button);
                this.avatarView = itemView.findViewById(R.id.head_box_avatar);
                this.nameText = itemView.findViewById(R.id.head_box_name_text);
                this.expireText = itemView.findViewById(R.id.expire_text);
            }
        }

        public interface IHeadBoxAdapterListener {
            void onHeadBoxSelected(HeadBoxInfo headBoxInfo);
        }
    }
}
