/*
 * Shows a list of training tasks in a RecyclerView, with one placeholder row when the list is
 * empty. setTasks replaces the adapter's own list and notifies. getItemCount and getItemViewType
 * both test that list, so an empty list yields one row of type 1, which onCreateViewHolder
 * inflates as the empty layout and onBindViewHolder fills with the empty text and icon. Each
 * enabled action button reports its task's type to the registered OnTaskListener.
 */
package com.galmeto.meshow.goldtask.traintask;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.TrainTaskBean;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Backing list owned by the adapter. setTasks copies the caller's elements into it, so later
     * adds or removes on the caller's list are not seen here.
     */
    private List<TrainTaskBean.TaskListBean> tasks;
    /**
     * Optional; while it is null, button taps do nothing.
     */
    private OnTaskListener taskListener;

    public TaskAdapter(Context context) {
        this.context = context;
        tasks = new ArrayList<>();
    }

    private void onItemClick(TrainTaskBean.TaskListBean item, View v) {
        if (null != taskListener) {
            taskListener.onTaskSelected(item.getTaskType());
        }
    }
    public void setOnTaskListener(OnTaskListener listener) {
        this.taskListener = listener;
    }

    @Override
    public int getItemCount() {
        // Returns 1 for an empty list so the placeholder row can be drawn: 0 tasks give 1 row, 5
        // tasks give 5 rows.
        if (null != tasks && tasks.size() > 0) {
            return tasks.size();
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount: type 0 marks a real task row and 1 marks the placeholder,
        // which is the value onCreateViewHolder checks.
        if (null != tasks && tasks.size() > 0) {
            return 0;
        }
        return 1;
    }

    /**
     * Empties the list without notifying, so the displayed rows change only when the adapter is
     * next notified, for example by setTasks.
     */
    public void clearTasks() {
        if (null != tasks) {
            tasks.clear();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // Item holders are created only for type 0, which occurs only while the list is
            // non-empty, so position always indexes a real task here.
            bindItem((ItemViewHolder) holder, tasks.get(position));
        } else if (holder instanceof ItemEmptyViewHolder) {
            ItemEmptyViewHolder empty = (ItemEmptyViewHolder) holder;
            empty.titleView.setText(R.string.train_task_empty);
            empty.iconView.setImageResource(R.drawable.empty_list_icon);
        }
    }

    private void bindItem(ItemViewHolder holder, TrainTaskBean.TaskListBean item) {
        holder.iconView.setImageResource(R.drawable.train_task_icon);

        // The name, progress and total progress fill the format string in that order. A null or
        // empty name leaves the row blank, because TextUtils.isEmpty treats null as empty.
        if (!TextUtils.isEmpty(item.getTaskName())) {
            holder.nameView.setText(ResourceUtil.getStringFormatted(R.string.train_task_name_progress, item.getTaskName(), item.getProgress(), item.getTotalProgress()));
        } else {
            holder.nameView.setText("");
        }

        // Both branches set text because holders are recycled: without the blank branch, a row
        // whose count is zero or negative would keep an earlier row's count.
        if (item.getFodderNumber() > 0) {
            holder.countView.setText(ResourceUtil.getStringFormatted(R.string.train_task_fodder, item.getFodderNumber()));
        } else {
            holder.countView.setText("");
        }
        // A task flagged 1 is complete and gets a disabled button labelled done with no new
        // listener. A disabled button delivers no clicks, so a listener left over from an earlier
        // binding of this recycled holder stays silent.
        if (item.getIsComplete() == 1) {
            holder.actionButton.setEnabled(false);
            holder.actionButton.setText(R.string.train_task_done);
        } else {
            holder.actionButton.setEnabled(true);
            // Task type 1006 gets its own action label; every other incomplete task gets the
            // generic go label.
            if (item.getTaskType() == 1006) {
                holder.actionButton.setText(R.string.train_task_special_action);
            } else {
                holder.actionButton.setText(R.string.train_task_go);
            }

            // The lambda captures this item, so a tap reports the type of the task last bound to
            // this holder.
            holder.actionButton.setOnClickListener(v -> {
                onItemClick(item, v);
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root;
        // View type 1 comes only from getItemViewType on an empty list.
        if (viewType == 1) {
            root = LayoutInflater.from(context).inflate(R.layout.item_empty_list, parent, false);
            return new ItemEmptyViewHolder(root);
        }
        root = LayoutInflater.from(context).inflate(R.layout.item_train_task, parent, false);
        return new ItemViewHolder(root);
    }

    /**
     * Replaces the whole contents and redraws every row. A null argument makes addAll throw.
     */
    public void setTasks(List<TrainTaskBean.TaskListBean> tasks) {
        this.tasks.clear();
        this.tasks.addAll(tasks);
        notifyDataSetChanged();
    }


    /**
     * Receives the task type of the tapped row.
     */
    public interface OnTaskListener {
        void onTaskSelected(int type);
    }

    /**
     * Looks up the row's views once, so binding does not repeat findViewById.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView countView;
        private Button actionButton;
        public ItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.task_icon);
            nameView = itemView.findViewById(R.id.task_name);
            countView = itemView.findViewById(R.id.fodder_count);
            actionButton = itemView.findViewById(R.id.task_button);
        }
    }

    class ItemEmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView iconView;

        public ItemEmptyViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.empty_text);
            iconView = itemView.findViewById(R.id.empty_image);
        }
    }
}
