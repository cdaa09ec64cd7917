/*
 * Shows one user's published works as a paged list with pull-to-refresh and, when the profile
 * belongs to the signed-in user, a per-item delete flow. The profile arrives as the "profile"
 * extra and is read in initViews, which must run before reloadData because reloadData and every
 * load callback use the adapter built there. Loads go through GetUserWorkReq; a reload replaces
 * the adapter's data, and the adapter's own load-more callback appends later pages. Deletion runs
 * from the item menu to the delete pop, then a confirm dialog, then DeleteUserWorkReq, and finally
 * removal from the adapter.
 */
package com.galmeto.meshow.work;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.pop.newpop.RoomPopStack;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKDialog;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.R;
import com.galmeto.meshow.dynamic.adapter.LoadMoreAdapter;
import com.galmeto.meshow.http.DeleteUserWorkReq;
import com.galmeto.meshow.http.GetUserWorkReq;
import com.galmeto.meshow.main.liveroom.PullToRefresh;
import com.galmeto.meshow.struct.UserWorkInfo;
import com.galmeto.meshow.util.widget.PinnedSectionListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户作品列表
 */
public class UserWorkActivity extends BaseActivity
{
	private NameCardInfo userInfo;
	/**
	 * True only when the shown profile's user id equals the signed-in user's id; passed to the
	 * adapter to decide whether item menus are shown.
	 */
	private boolean isSelf = false;

	private View emptyView;
	private PullToRefresh pullToRefresh;
	private PinnedSectionListView listView;
	private UserWorkAdapter adapter;
	/**
	 * Created on the first item tap and reused for later taps.
	 */
	private WorkShortVideoDialog shortVideoDialog;
	private WorkDeletePop deletePop;
	/**
	 * Created on the first menu tap, anchored to the root view, and shared by the menu and delete
	 * listeners so a delete tap can dismiss the open pop.
	 */
	private RoomPopStack popStack;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_activity_work);
		initViews();
		reloadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Empties the list first, then requests the first page (offset 0, 10 items) in replace mode,
	 * so the callback resets the total count and the empty view.
	 */
	protected void reloadData(){
		adapter.clearData();
		loadWorks(0, 10, false);
	}
	protected void initViews()
	{
		userInfo = (NameCardInfo) this.getIntent().getSerializableExtra(
				"profile");
		GlideUtil.loadImageWithSizeFallback(userInfo.getSex(),  Util.dpToPx2(26),
				userInfo.getPortraitUrl(),
				(CircleImageView) findViewById(R.id.avatar));
		TextView titleTxt = findViewById(R.id.kk_title_text);
		titleTxt.setText(userInfo.getNickName() + ResourceUtil.getStringById(R.string.kk_who_work));
		findViewById(R.id.left_bt).setOnClickListener(view -> onBackClick(view));

		emptyView = findViewById(R.id.empty);
		listView = findViewById(R.id.body_list);

		// Works only as the owner's own list when the ids match, which turns on the per-item menu
		// button.
		isSelf = (userInfo.getUserId() ==  MeshowSetting.getInstance().getUserId());

		initAdapter();

		pullToRefresh = findViewById(R.id.refresh_root);
		pullToRefresh.setUpdateHandle(new PullToRefresh.UpdateHandle() {
			@Override
			public void onRefresh()
			{

			}
			@Override
			public void onRelease()
			{
				// Reloading only on release, not during the drag, issues one request per pull.
				reloadData();
			}
			@Override
			public void onStart()
			{

			}
		});
	}

	private void onBackClick(View view) {
		finish();
	}
	
	/**
	 * Closes the pull-to-refresh with the local clock time, for example "14:05" for 2:05 pm,
	 * placed into the last_update string.
	 */
	private void updateLastUpdateTime(){
		// 显示最后更新的时间
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		String date = format.format(System.currentTimeMillis());
		pullToRefresh.finishRefresh(getString(R.string.last_update, date));
	}

	/**
	 * A failed result changes nothing; on success the work is dropped from the list and the empty
	 * view is shown once the last work is gone.
	 */
	private void onDeleteWorkResult(long workId, RcParser resultParser) throws Exception {
		if (resultParser.isSuccess()) {
			if (adapter != null) {
				adapter.removeWorkById(workId);
				emptyView.setVisibility(adapter.getItems().isEmpty() ? View.VISIBLE : View.GONE);
			}
			Util.showToastById(R.string.kk_news_delete_success);
		}
	}

	private void initAdapter()
	{
		if(listView == null)
		{
			return;
		}
		// The adapter is built once, so a later call only reattaches the existing instance and its
		// data to the list.
		if (adapter == null) {
			adapter = new UserWorkAdapter(this, isSelf, userInfo.getNickName());
			adapter.setClickListeners(itemClickListener, menuClickListener);
			adapter.setLoadMoreListener(new LoadMoreAdapter.ILoadMoreListener() {
				@Override
				public void onLoadMore(int offset, int pageSize) {
					// Later pages go out in append mode, so they are added to the current items
					// rather than replacing them.
					loadWorks(offset, pageSize, true);
				}
			});
		}
		listView.setAdapter(adapter);
	}

	private void showDeleteConfirm(final long workId) {
		KKDialog dialog = new KKDialog.Builder(this)
				.setMessage(R.string.kk_work_delete_tip)
				.setPositiveButton(R.string.kk_sure_delete,(view) -> deleteWork(workId, view)).create();
		dialog.show();
	}

	/**
	 * The confirm dialog passed in is not used here; the request's callback routes the result to
	 * onDeleteWorkResult with the same work id.
	 */
	private void deleteWork(final long workId, KKDialog confirmDialog) {
		HttpTaskManager.getInstance().submit(new DeleteUserWorkReq(this, workId,
				(resultParser -> onDeleteWorkResult(workId, resultParser))));
	}

	/**
	 * Converts the item offset to a 1-based page number, for example offset 20 with page size 10
	 * gives page 3, and offset 0 gives page 1.
	 */
	public void loadWorks(int offset, int pageSize, boolean isAppend) {

		HttpTaskManager.getInstance()
				.submit(new GetUserWorkReq(this, userInfo.getUserId(), offset / pageSize + 1, pageSize, new IHttpCallback<ObjectValueParser<GetUserWorkReq.UserWorkListData>>() {
					@Override
					public void onResult(ObjectValueParser<GetUserWorkReq.UserWorkListData> resultParser) {
						// A response with no value or no data is treated as a null list.
						List<UserWorkInfo> workList = (resultParser.getValue() == null || resultParser.getValue().data == null) ? null : resultParser.getValue().data.items;
						if (isAppend) {
							adapter.appendItems(workList);
						} else {
							// In replace mode a missing list becomes empty, so the empty view is
							// shown and the total count falls back to NO_LIMIT.
							if (workList == null) {
								workList = new ArrayList<>();
							}
							adapter.setDataWithLimit(workList,
									(resultParser.getValue() == null || resultParser.getValue().data == null) ? LoadMoreAdapter.NO_LIMIT : resultParser.getValue().data.count,
									workList.size() - 1);
							emptyView.setVisibility(workList.isEmpty() ? View.VISIBLE : View.GONE);

						}
						// Runs for both append and replace results, so the refresh header closes
						// after any load.
						updateLastUpdateTime();
					}
				}));

	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// The tag carries the tapped work; views without one are ignored.
			if (v.getTag() == null) {
				return;
			}


			if (shortVideoDialog == null) {
				shortVideoDialog = new WorkShortVideoDialog(UserWorkActivity.this, null);
			}

			// The dialog receives the whole current list plus the tapped work, together with the
			// profile owner.
			shortVideoDialog.setData(adapter.getItems(), (UserWorkInfo) v.getTag(), userInfo).show();
			MeshowUtilActionEvent.postParamList("730", "73001", String.valueOf(userInfo.getUserId()), ((UserWorkInfo) v.getTag()).song);
		}
	};

	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Closes the open delete pop before the confirm dialog appears.
			if (popStack != null) {
				popStack.dismissCurrent();
			}
			if (v.getTag() == null) {
				return;
			}
			MeshowUtilActionEvent.postParamList("730", "73003", ((UserWorkInfo) v.getTag()).song);
			showDeleteConfirm(((UserWorkInfo) v.getTag()).id);

		}
	};

	private View.OnClickListener menuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() == null) {
				return;
			}

			// The pop stack and the delete pop are both created lazily, and the delete pop is
			// rebound to the tapped work each time before it is shown.
			if (popStack == null) {
				popStack = new RoomPopStack(UserWorkActivity.this.findViewById(R.id.root_view));
			}

			if (deletePop == null) {
				deletePop = new WorkDeletePop(UserWorkActivity.this, deleteClickListener);
			}
			deletePop.bindWork((UserWorkInfo) v.getTag());
			// Shows the pop 58dp left of and 5dp above the tapped menu button.
			popStack.setStackOptions(false, false).show(deletePop)
					.showBelowAnchor(v, -Util.dpToPx2(58), -Util.dpToPx2(5));
		}
	};

}
