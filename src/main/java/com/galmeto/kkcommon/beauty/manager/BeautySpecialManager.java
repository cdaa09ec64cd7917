/*
 * Shows a horizontal list of emoticon effects that are downloaded on demand. The constructor
 * inflates the layout, wires the adapter and requests the list through HttpTaskManager. A
 * successful response is stored in DownloadAndZipManager, read back into downloadInfos and
 * appended to the adapter. A click on position 0 or on a downloaded entry selects it, and a click
 * on any other entry starts a download whose callbacks update the adapter through a main-thread
 * Handler, which release clears.
 */
package com.galmeto.kkcommon.beauty.manager;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.beauty.adapter.BeautyTietuExpressionAdapter;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetEmoticonListReq;
import com.galmeto.kkcommon.sns.socket.parser.GetEmoticonListParser;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.util.DownloadAndZipManager;
import com.galmeto.kkcommon.util.ResourceUtil;

import java.util.ArrayList;

/**
 * 特效管理类
 */
public class BeautySpecialManager implements IBaseBeautyManager {
	private Context context;
	private View view;
	private RecyclerView recyclerView;
	private BeautyTietuExpressionAdapter expressionAdapter;

	private DownloadAndZipManager downloadManager;
	private RoomDynamicEmotionListener listener;
	private ArrayList<AnimationsListDownloadInfo> downloadInfos;
	private boolean editMode = false;
	private Handler handler;
	
	/**
	 * 构造方法
	 */
	public BeautySpecialManager(Context context, RoomDynamicEmotionListener listener) {
		this.context = context;
		this.listener = listener;
		this.downloadManager = DownloadAndZipManager.getInstance();
		// Bound to the main looper so download callbacks change the adapter on the UI thread.
		this.handler = new Handler(this.context.getMainLooper());
		
		// 初始化视图
		this.view = LayoutInflater.from(context).inflate(R.layout.beauty_list_layout, null);
		setupRecyclerView();

		// downloadInfos has not been assigned yet here, so construction always requests the list.
		if(null==this.downloadInfos||this.downloadInfos.size()==0) {//加载进新数据
			loadEmoticonList();
		}
	}
	
	/**
	 * 刷新适配器
	 */
	private void refreshAdapter() {
		// 更新 RecyclerView
		ArrayList<AnimationsListDownloadInfo> animationsListDownloadInfos = this.downloadInfos;
		// Null until the first successful response.
		if (animationsListDownloadInfos == null)  return;
		if (expressionAdapter != null) {
			// editMode is passed with every append, so a later setEditMode call affects only later
			// appends.
			expressionAdapter.appendItems(animationsListDownloadInfos,editMode);
			expressionAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 设置 RecyclerView
	 */
	private void setupRecyclerView() {
		recyclerView = view.findViewById(R.id.recycler_view);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		
		expressionAdapter = new BeautyTietuExpressionAdapter(context,listener);
		recyclerView.setAdapter(expressionAdapter);
		
		expressionAdapter.setItemClickListener((view, position) -> onExpressionClicked(view, position));
	}
	
	/**
	 * 表情点击处理
	 */
	private void onExpressionClicked(View view, int position) {
		AnimationsListDownloadInfo info = expressionAdapter.getItem(position);

		// Position 0 is selected without any download check.
		if(position == 0) {
			expressionAdapter.selectItem(position);
			return;
		}

		// Clicks on an entry that is downloading are ignored.
		if (info.isDownloading) return;
		// A status of 1 selects the entry; any other value starts a download.
		if (info.downLoadStatus == 1)
			expressionAdapter.selectItem(position);
		else {
			expressionAdapter.startDownload(position);
			downloadManager.downloadEmoticonAnimation(info, new DownloadAndZipManager.OnSingleDownloadListen() {
				@Override
				public void onSuccess() {
					// The listener is told only if the entry is still selected when the download
					// succeeds, and only then is its index saved.
					if (listener != null && info.isSelected) {
						listener.onEmoticonSelected(info);
						expressionAdapter.saveEmotionIndex(position);
					}
					// The downloaded mark is applied 500 ms later on the main thread.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							expressionAdapter.markDownloaded(position);
						}
					}, 500);
				}

				@Override
				public void onError() {

				}

				@Override
				public void onFinish() {
					// onError is empty, so the download state is cleared only here.
					handler.post(new Runnable() {
						@Override
						public void run() {
							expressionAdapter.resetDownloadState(position);
						}
					});
				}
			});
		}

	}
	
	/**
	 * 设置编辑模式
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		if (expressionAdapter != null) {
			// Also stored so later refreshAdapter calls pass the same flag.
			expressionAdapter.setUseDefaultEmotion(editMode);
		}
	}
	
	// 接口方法实现
	@Override
	public String getTitle() {
		return ResourceUtil.getStringById(R.string.beauty_special);
	}
	
	@Override
	public View getView() {
		return view;
	}
	
	@Override
	public void show() {
	}
	
	@Override
	public void release() {
		if (handler != null) {
			// Drops pending delayed markDownloaded and resetDownloadState posts; no download is
			// cancelled here.
			handler.removeCallbacksAndMessages(null);
		}
	}
	
	// 回调接口
	public interface RoomDynamicEmotionListener {
		void onEmoticonSelected(AnimationsListDownloadInfo info);
	}

	/**
	 * 请求表情列表并刷新数据
	 */
	public void loadEmoticonList() {
		HttpTaskManager.getInstance().submit(new GetEmoticonListReq(new IHttpCallback<GetEmoticonListParser>() {
			@Override
			public void onResult(GetEmoticonListParser t) throws Exception {
				// A failed response leaves the current list as it is.
				if (t.isSuccess()) {
					DownloadAndZipManager.getInstance().setEmoticonList(t.getEmoticons());
					// Reads the list back from DownloadAndZipManager after storing it, rather than
					// using the parsed emoticons directly.
					downloadInfos = (ArrayList<AnimationsListDownloadInfo>) DownloadAndZipManager.getInstance().getEmoticonListData();
					refreshAdapter();
				}
			}
		}));
	}

	@Override
	public int backToSkinList() {
		// No second level exists here, so it always returns 0.
		return 0;
	}

	/**
	 * Empty; this panel has no state to reset.
	 */
	@Override
	public void reset() {

	}
}
