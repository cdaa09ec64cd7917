/*
 * Drives a RecyclerView for a gold-task screen whose header row holds two nested sign-in lists: a
 * horizontal strip fed by signInInfo and a four-column grid fed by signInGridInfo. Callers push
 * data with setData, which sorts the task list and rebinds. Binding the header rebuilds both child
 * adapters and layout managers. refreshTasks later forwards task updates to whichever child
 * adapters exist. Subclasses supply the views, child adapters, colors and text styles through the
 * abstract hooks, and clicks lead to listener callbacks, a rule dialog, a discount page or a
 * recharge dialog.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.kkcommon.struct.GoldTaskInfo;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.GoldTaskSignRuleDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseTaskRecyclerAdapter extends RecyclerView.Adapter {

	protected Context context;
	private List<GoldTaskInfo> taskList;
	/**
	 * Replaced on every bind of the header row and null until the first bind, so refreshTasks
	 * always reaches the most recently created strip adapter.
	 */
	private BaseTaskSignInRecyclerAdapter taskSignInAdapter;
	private LinearLayoutManager signInLayoutManager;
	private GridLayoutManager gridLayoutManager;
	private BaseSignInRecyclerAdapter signInGridAdapter;
	/**
	 * Data for the horizontal check-in strip, while signInGridInfo feeds the four-column grid; a
	 * null value skips that section when the header is bound.
	 */
	private CheckInInfo signInInfo;
	private CheckInInfo signInGridInfo;
	/**
	 * When true, discount and recharge navigation is posted as a message through HttpMessageDump
	 * instead of starting an activity.
	 */
	private boolean roomMode;
	private BaseTaskUi.ITaskUiListener taskListener;
	private BaseSignInUi.ISignInUiListener signInListener;
	/**
	 * Kept so the strip decoration is built and added only on the first header bind, rather than
	 * stacking extra offsets on every rebind.
	 */
	private RecyclerView.ItemDecoration itemDecoration;
	/**
	 * Built lazily by showSignInRule and kept, so later calls show and dismiss the same dialog.
	 */
	private GoldTaskSignRuleDialog.Builder ruleDialogBuilder;

	public BaseTaskRecyclerAdapter(Context context, boolean roomMode) {
		this.context = context;
		this.roomMode = roomMode;
	}

	@Override
	public int getItemViewType(int position) {
		// Every position reports type 0, and getItemCount returns 1, so the list shows only the
		// sign-in header row.
		return 0;
	}

	/**
	 * Subclass hooks: each concrete adapter supplies its own header and task-item layouts, child
	 * adapters, background color and text styles.
	 */
	protected abstract int getBackgroundColor();
	protected abstract View createSignInView(ViewGroup parent);
	protected abstract View createTaskItemView(ViewGroup parent);
	protected abstract BaseTaskSignInRecyclerAdapter createTaskSignInAdapter();
	protected abstract BaseSignInRecyclerAdapter createSignInAdapter();
	protected abstract void applyTitleStyle(TextView titleText);
	protected abstract void applySubtitleStyle(TextView subtitleText);
	protected abstract void configureRecyclerView(RecyclerView recyclerView);

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Stays null for any view type other than 0 or 1; getItemViewType only ever produces 0.
		RecyclerView.ViewHolder holder = null;
		if (0 == viewType) {
			View headerView = createSignInView(parent);
			holder = new SignInViewHolder(headerView);
		} else if (1 == viewType) {
			View taskItemView = createTaskItemView(parent);
			holder = new TaskViewHolder(taskItemView);
		}
		return holder;
	}

	public void setSignInUiListener (BaseSignInUi.ISignInUiListener listener) {
		this.signInListener = listener;
	}

	public void setData(List<GoldTaskInfo> list, CheckInInfo signInInfo, CheckInInfo signInGridInfo) {
		this.signInInfo = signInInfo;
		this.signInGridInfo = signInGridInfo;
		// The same list instance is cleared and refilled on later calls. The argument must be
		// non-null because addAll dereferences it.
		if (taskList == null) {
			taskList = new ArrayList<>();
		} else {
			taskList.clear();
		}
		taskList.addAll(list);
		// Uses GoldTaskInfo's natural ordering, so display order follows its compareTo rather than
		// the order passed in.
		Collections.sort(taskList);
		notifyDataSetChanged();
	}
	
	public void showSignInRule(boolean visible) {
		if (visible) {
			if (ruleDialogBuilder == null) {
				ruleDialogBuilder = new GoldTaskSignRuleDialog.Builder(context).init();
			}
			ruleDialogBuilder.show();
		} else {
			if (ruleDialogBuilder != null) {
				ruleDialogBuilder.dismissDialog();
			}
		}
	}

	public void refreshTasks(List<GoldTaskInfo> taskList) {
		// Returns early until setData has run once, and ignores null or empty updates. The
		// parameter shadows the field, so the update goes to the child adapters without replacing
		// the stored list.
		if (this.taskList == null || taskList == null || taskList.size() == 0) {
			return;
		}
		if (taskSignInAdapter != null) {
			taskSignInAdapter.updateTaskStatus(taskList);
		}
		if (signInGridAdapter != null) {
			signInGridAdapter.updateTaskStatus(taskList);
		}
	}

	public void setTaskUiListener(BaseTaskUi.ITaskUiListener listener) {
		this.taskListener = listener;
	}

	class SignInViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout headerLayout;
		TextView countText;
		RecyclerView taskSignInRecycler;

		LinearLayout bottomLayout;
		RecyclerView signInGridRecycler;
		ImageView ruleButton;
		ImageView discountButton;

		public SignInViewHolder(View itemView) {
			super(itemView);
			headerLayout = itemView.findViewById(R.id.sign_in_header);
			countText = itemView.findViewById(R.id.sign_in_count);
			taskSignInRecycler = itemView.findViewById(R.id.task_sign_in_list);
			bottomLayout = itemView.findViewById(R.id.sign_in_bottom);
			signInGridRecycler = itemView.findViewById(R.id.sign_in_grid);
			ruleButton = itemView.findViewById(R.id.sign_in_rule);
			discountButton = itemView.findViewById(R.id.sign_in_discount);
			
			signInGridRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
					int position = parent.getChildAdapterPosition(view);
					// Splits the width left over by four 76dp cells into five gaps, and each cell
					// gets that gap on both sides. Example: on a 1080px screen where 76dp is
					// 228px, 1080 - 912 = 168 leaves 33px per gap after integer division.
					int gap = (Global.screenWidth - Util.dp2Px(76) * 4) / 5;
					outRect.left = gap;
					outRect.right = gap;
				}
			});
		}
	}

	class TaskViewHolder extends RecyclerView.ViewHolder {
		TextView descriptionText;
		TextView rewardText;
		TextView actionButton;

		public TaskViewHolder(View itemView) {
			super(itemView);
			descriptionText = itemView.findViewById(R.id.task_description);
			rewardText = itemView.findViewById(R.id.task_reward);
			actionButton = itemView.findViewById(R.id.task_action);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder == null) return;

		if (holder instanceof SignInViewHolder) {
			configureSignInHolder((SignInViewHolder) holder, position);
		}
		if (holder instanceof TaskViewHolder) {
			// Task rows are shifted down by one because adapter position 0 is the header.
			bindTaskHolder((TaskViewHolder) holder, position - 1);
		}
	}

	/** 设置"任务签到"TaskSignInAdapter */
	private void configureSignInHolder(SignInViewHolder holder, int position) {
		// Both style hooks target the same count text, so the subtitle style is applied last.
		applyTitleStyle(holder.countText);
		applySubtitleStyle(holder.countText);

		configureRecyclerView(holder.taskSignInRecycler);
		holder.taskSignInRecycler.setItemAnimator(new DefaultItemAnimator());
		// A fresh layout manager is created on each bind and kept in the field, so the scroll
		// below targets the one now attached.
		signInLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
		holder.taskSignInRecycler.setLayoutManager(signInLayoutManager);
		if (itemDecoration == null) {
			itemDecoration = new RecyclerView.ItemDecoration() {
				@Override
				public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
					// The first item gets 10dp on its left and every later item 14dp, and the last
					// item also gets 10dp on its right, so the outer edges are narrower than the
					// gaps between items.
					if (parent.getChildAdapterPosition(view) == 0) {
						outRect.left = Util.dp2Px(10);
					} else {
						outRect.left = Util.dp2Px(14);
					}
					if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
						outRect.right = Util.dp2Px(10);
					}
				}

				@Override
				public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
					// Fills the whole strip with the subclass background; decoration onDraw runs
					// before the item views are drawn, so the items appear on top.
					c.drawColor(getBackgroundColor());
				}
			};
			holder.taskSignInRecycler.addItemDecoration(itemDecoration);
		}

		// A new adapter replaces the previous one on each bind. The listener is attached only if
		// setSignInUiListener ran before this bind.
		taskSignInAdapter = createTaskSignInAdapter();
		if (signInListener != null) {
			taskSignInAdapter.setSignInListener(signInListener);
		}
		holder.taskSignInRecycler.setAdapter(taskSignInAdapter);

		if (signInInfo != null) {
			ArrayList<Integer> rewards = signInInfo.rewardDays;
			int continuousDays = signInInfo.todayIndex;
			if (holder.countText != null) {
				// Falls back to 10 days when the reward list is missing. The day total fills both
				// the first and third format arguments, and todayIndex fills the second.
				String dayCount = String.valueOf(rewards == null ? 10 : rewards.size());
				holder.countText.setText(context.getString(R.string.sign_in_count_format, dayCount, String.valueOf(continuousDays), dayCount));
			}
			if (taskSignInAdapter != null) {
				taskSignInAdapter.setCheckInInfo(signInInfo);
			}

			if (holder.taskSignInRecycler != null) {
				int currentDay = signInInfo.todayIndex;
				// todayIndex is treated as 1-based: a value of 3 with 7 rewards scrolls to
				// position 2. A value of 0, or one past the list, leaves the scroll and stacking
				// untouched.
				if (rewards != null && currentDay - 1 >= 0 && currentDay - 1 < rewards.size() && signInLayoutManager != null) {
					signInLayoutManager.scrollToPositionWithOffset(signInInfo.todayIndex - 1, 0);
					signInLayoutManager.setStackFromEnd(true);
				}
			}
		}
		/** 设置"签到"SignInAdapter */
		if (signInGridInfo != null) {
			// The rule and discount buttons get their click handlers only here, so they are wired
			// only when grid data exists.
			holder.ruleButton.setOnClickListener(view -> onRuleClicked(view));
			holder.discountButton.setOnClickListener(view -> onDiscountClicked(view));
			holder.signInGridRecycler.setItemAnimator(new DefaultItemAnimator());
			gridLayoutManager = new GridLayoutManager(context, 4);
			holder.signInGridRecycler.setLayoutManager(gridLayoutManager);
			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// With four spans, position 0 fills a whole row, the last item takes two spans
					// and the rest take one each. Example: with 7 items, positions 1 to 4 fill one
					// row, then 5 and 6 share the next. A single item hits the first branch and
					// spans four.
					if (position == 0) {
						//第一个占四格
						return 4;
					} else if (signInGridAdapter != null && position == signInGridAdapter.getItemCount() - 1) {
						return 2;
					} else {
						//一格一格正常排
						return 1;
					}
				}
			});
			// 设置适配器
			signInGridAdapter = createSignInAdapter();
			signInGridAdapter.setAdapterListener((taskId, tag) -> onSignInItemClicked(taskId, tag));
			if (signInListener != null) {
				signInGridAdapter.setSignInListener(signInListener);
			}
			holder.signInGridRecycler.setAdapter(signInGridAdapter);

			if (signInGridAdapter != null) {
				signInGridAdapter.setSignInInfo(signInGridInfo);
			}

			if (holder.signInGridRecycler != null) {
				int currentDay = signInGridInfo.todayIndex;
				// Same 1-based rule as the strip: the grid scrolls only when todayIndex - 1 falls
				// inside rewardDays.
				if (signInGridInfo.rewardDays != null && currentDay - 1 >= 0 && currentDay - 1 < signInGridInfo.rewardDays.size() && gridLayoutManager != null) {
					gridLayoutManager.scrollToPositionWithOffset(signInGridInfo.todayIndex - 1, 0);
				}
			}
		}
	}

	private void bindTaskHolder(TaskViewHolder holder, int position) {
		// Resets the row to its default receive look first, since recycled holders keep the
		// previous task's text, colors and background. Statuses not matched below keep this look.
		holder.descriptionText.setText("");
		holder.rewardText.setText("");
		holder.actionButton.setText(context.getString(R.string.gold_task_receive));
		holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.gold_task_receive_text));
		holder.actionButton.setBackgroundResource(R.drawable.gold_task_receive_bg);

		if (taskList != null) {
			// position has already been shifted past the header, and it must lie inside taskList
			// or get throws.
			final GoldTaskInfo goldTask = taskList.get(position);
			if (goldTask != null) {
				if (!TextUtils.isEmpty(goldTask.taskName)) {
					holder.descriptionText.setText(context.getString(R.string.gold_task_progress_format,
							goldTask.taskName, String.valueOf(goldTask.progress), String.valueOf(goldTask.count)));
				}
				// The reward label shows count, the same value used as the progress target in the
				// description.
				holder.rewardText.setText("+" + goldTask.count);
				if (goldTask.status == 1) {
					holder.actionButton.setText(context.getString(R.string.gold_task_receive));
					holder.actionButton.setBackgroundResource(R.drawable.gold_task_receive_bg);
					holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.gold_task_receive_text));
				} else if (goldTask.status == 0) {
					// Only the two task ids checked here get the go style while in status 0. Their
					// clicks call onTaskFinished; other pending tasks show undone and do nothing
					// when clicked.
					if (goldTask.taskId == 10000023 || goldTask.taskId == 10000021) {
						holder.actionButton.setText(context.getString(R.string.gold_task_go));
						holder.actionButton.setBackgroundResource(R.drawable.gold_task_go_bg);
						holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.gold_task_pending_text));
					} else {
						holder.actionButton.setText(context.getString(R.string.gold_task_undone));
						holder.actionButton.setBackgroundResource(R.drawable.gold_task_undone_bg);
						holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.gold_task_pending_text));
					}
				} else if (goldTask.status == 2 || goldTask.status == 4) {
					holder.actionButton.setText(context.getString(R.string.gold_task_done));
					holder.actionButton.setBackgroundResource(R.drawable.gold_task_done_bg);
					holder.actionButton.setTextColor(ContextCompat.getColor(context, R.color.gold_task_done_text));
				}
				holder.actionButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads status from the captured task object at click time. Status 2, 4
						// and any other value fall through with no action.
						if (goldTask.status == 1) {
							if (taskListener != null)
								taskListener.onTaskAction(goldTask.taskId);
						} else if (goldTask.status == 0) {
							if (goldTask.taskId == 10000023 || goldTask.taskId == 10000021) {
								if (taskListener != null)
									taskListener.onTaskFinished(goldTask.taskId);
							}
						}
					}
				});
			}
		}
	}

	@Override
	public int getItemCount() {
		return 1;
	}
	
	private void onRuleClicked(View view) {
		showSignInRule(true);
		// Opens the rule dialog and records the click as a page event.
		MeshowUtilActionEvent.insertNormalPage(context, "631", "63102");
	}

	private void onDiscountClicked(View view) {
		openDiscountPage(roomMode);
	}

	private void openDiscountPage(boolean roomMode) {
		if (roomMode) {
			// In room mode the discount page is requested by posting message -120 through
			// HttpMessageDump instead of starting DiscountActivity.
			HttpMessageDump.getInstance().notifyMessage(-120, new Long[]{-1L});
		} else {
			Intent intent = new Intent(context, DiscountActivity.class);
			context.startActivity(intent);
		}
	}

	private void onSignInItemClicked(long configId, int tag) {
		// configId and tag are not used; every grid item click shows the same recharge dialog and
		// posts the same event.
		BaseTaskRecyclerAdapter.showRechargeDialog(context, roomMode);
		MeshowUtilActionEvent.postSimple("631", "63104");
	}

	public static void showRechargeDialog(Context context, boolean roomMode) {
		// Static and needs only a context and the room flag. The negative button records a cancel
		// event, and the positive button navigates to recharge.
		new KKDialog.Builder(context)
				.setMessage(context.getString(R.string.recharge_dialog_message))
				.setNegativeButton(context.getString(R.string.recharge_dialog_cancel), (dialog) -> MeshowUtilActionEvent.postSimple("700", "70001"))
				.setPositiveButton(context.getString(R.string.recharge_dialog_confirm), (dialog) -> {
					// The recharge page marker is stored before navigating, and the application
					// extra and event are set after it, on both the room and non-room paths.
					CommonSetting.getInstance().setRechargePage("632");
					if (roomMode) {
						HttpMessageDump.getInstance().notifyMessage(-11, new Long[]{-1L});
					} else {
						Util.startRechargeActivity(context);
					}
					KKCommonApplication.getInstance().putExtra("key_from_recharge_page", true);
					MeshowUtilActionEvent.postSimple("700", "70002");
				})
				.create().show();
	}
}
