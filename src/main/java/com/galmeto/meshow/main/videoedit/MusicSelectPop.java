/*
 * Full-screen popup that lists background music for a short video, pages that list from the
 * server, and tracks a highlighted row and a confirmed row. Construction seeds a no-music row at
 * index 0 and requests page 1. Each response lands in fetchedMusicList and reaches
 * refreshMusicList through MyHandler, which marks local downloads and appends the rows to
 * musicList. A row tap highlights the row and asks the listener to preview it. OK confirms the
 * choice through reportSelectedMusic, and the close button restores confirmedPosition. musicList
 * feeds the adapter after each change.
 */
package com.galmeto.meshow.main.videoedit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.UI.vert.mgr.IMeshowVertMgr;
import com.galmeto.meshow.room.poplayout.BaseFullPopWindow;
import com.galmeto.meshow.room.sns.httpparser.VideoMusicParser;
import com.galmeto.meshow.room.sns.req.GetVideoMusicListReq;
import com.galmeto.meshow.room.struct.MusicInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MusicSelectPop extends BaseFullPopWindow implements IMeshowVertMgr.IActivityLifeCycle{

    private ListView listView;

    /**
     * All rows in display order. Index 0 is always the no-music row, and both selectedPosition and
     * confirmedPosition index into this list.
     */
    private List<MusicInfo> musicList = new ArrayList<>();
    /**
     * Holds only the latest page from the server. It is cleared on each response and appended to
     * musicList by refreshMusicList.
     */
    private List<MusicInfo> fetchedMusicList = new ArrayList<>();

    private MusicSelectAdapter adapter;
    MusicSelectPopListener listener;

    private TextView rightText;

    private View rootView;

    private Context context;

    /**
     * Next page to request. It starts at 1 and advances only inside the response callback.
     */
    private int pageIndex;

    /**
     * Set when a request is sent and cleared in its callback; the scroll listener does not page
     * while it is true.
     */
    private boolean isPageLoading;

    /**
     * Highlighted row, or -1 until the first page is merged. It can differ from confirmedPosition
     * until OK is pressed.
     */
    private int selectedPosition = -1;

    /**
     * Row last confirmed with OK, restored when the close button is used. It starts at the
     * no-music row.
     */
    private int confirmedPosition = 0;

    private MyHandler handler;

    private int titleBackgroundColor = ResourceUtil.getColorById(R.color.kk_13121B);

    private int titleTextColor = ResourceUtil.getColorById(R.color.kk_C3C6CD);

    private int totalCount = 0;

    public MusicSelectPop(View contentView, Context context) {
        super(contentView);
        this.context = context;
        rootView = contentView;
        setAnimationStyle(R.style.KKRoomPopupLoginAnimation);
    }

    /**
     * Main constructor. It inflates the list layout, then seeds the no-music row (which also
     * requests page 1) before wiring the views. The adapter stays empty until refreshMusicList
     * merges the first page.
     */
    public MusicSelectPop(Context context, MusicSelectPopListener listener) {
        this(LayoutInflater.from(context).inflate(R.layout.kk_video_music_list, null), context);
        this.listener = listener;
        pageIndex = 1;
        addNoMusicItem();
        initViews();
    }

    private void initViews() {
        // The page-request callback posts to this handler, so it must be set before a response is
        // handled.
        handler = new MyHandler(this);
        initTitleBar();
        listView = rootView.findViewById(R.id.music_list);
        adapter = new MusicSelectAdapter(context, listener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * 添加不使用背景音乐的选项
     */
    private void addNoMusicItem() {
        MusicInfo item = new MusicInfo();
        item.setMusicName(context.getResources().getString(R.string.kk_no_music));
        item.setUrl("");
        // State 1 plus downloaded=true make the adapter hide the author and show the no-music icon
        // for this row.
        item.setLoadState(1);
        item.setMusicAuthor("");
        item.setMusicTag("");
        item.setDownloaded(true);
        musicList.add(item);
        // Requests the first page of 10 rows, so every construction through the main constructor
        // sends a network call.
        loadMusicList(pageIndex, 10);
    }

    /**
     *
     * @return true 有变化
     */
    private boolean markMusicDownloaded(String url) {
        // Searches musicList with a probe that carries only the url, so the match depends on how
        // MusicInfo defines equality. A found row is set to state 1 either way. true is returned
        // only when its state was something other than 1, which lets the caller skip a redundant
        // redraw.
        MusicInfo tempInfo = new MusicInfo();
        tempInfo.setUrl(url);
        int pos = musicList.indexOf(tempInfo);
        boolean hasChanged = false; //当前下载条目是否应该被改变
        if (-1 != pos) {
            MusicInfo info = musicList.get(pos);
            int curLoadState = info.getLoadState();
            if (curLoadState != 1) {
                hasChanged = true;
            }
            info.setLoadState(1);
        }
        return hasChanged;
    }

    /**
     * Handles a row tap. It ignores a tap on the current row, moves the highlight, stops playback
     * when the previous row was loaded, and asks the listener to preview the tapped url.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position == selectedPosition) {
                return;
            }
            MusicInfo musicInfo = (MusicInfo) parent.getItemAtPosition(position);
            if (selectedPosition != -1) {
                musicList.get(selectedPosition).setSelected(false);
            }
            if (musicList.get(selectedPosition).getLoadState() == 1) {
                if (listener != null) {
                    listener.onStopPlayback();
                }
            }

            // OK is disabled, then re-enabled only for the no-music row or a row already in state
            // 1. A row still downloading gets OK enabled later through onMusicDownloadFinished.
            rightText.setEnabled(false);
            musicList.get(position).setSelected(true);
            selectedPosition = position;

            if (selectedPosition == 0 || musicList.get(position).getLoadState() == 1) {
                rightText.setEnabled(true);
            }

            if (listener != null) {
                // Preview is requested on every accepted tap, including the no-music row, whose
                // url is empty.
                listener.onMusicPreview(musicInfo.getUrl());
            }
            // A tap on a state-0 row moves it to state 2 so the adapter shows the spinner. State 1
            // is reached only through markMusicDownloaded or refreshMusicList.
            if (0 == musicInfo.getLoadState()) {
                //点击下载图标后显示为动画效果
                musicInfo.setLoadState(2);
            }
            // The adapter's list holds the same MusicInfo objects, so this mainly triggers
            // notifyDataSetChanged to redraw the new flags.
            adapter.setMusicItems(musicList);
        }
    };

    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {
            // Asks for the next page once scrolling stops with the last row visible. pageIndex
            // only advances when a response arrives, so no new request is made while one is
            // pending.
            if (i == SCROLL_STATE_IDLE && !isPageLoading && absListView.getLastVisiblePosition() == absListView.getCount() - 1) {
                loadMusicList(pageIndex, 10);
                Log.i("jdoe", "onScrollStateChanged: ");
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {

        }
    };

    /**
     * OK first tells the listener to close through onCancel, then confirms the selection. Nothing
     * happens when no listener is set.
     */
    View.OnClickListener okClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onCancel();
                reportSelectedMusic();
            }
        }
    };

    private void initTitleBar(){
        RelativeLayout titleLayout = rootView.findViewById(R.id.music_select_title);
        titleLayout.setBackgroundColor(titleBackgroundColor);
        ImageView imageView = rootView.findViewById(R.id.left_bt);
        imageView.setImageResource(R.drawable.kk_meshow_short_video_close_btn);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击关闭按钮恢复原来选择的音乐
                if (selectedPosition != confirmedPosition
                        && (musicList != null) && (selectedPosition >= 0) && (selectedPosition < musicList.size())) {
                    // Moves the highlight back. For example, highlighted 3 and confirmed 1 clears
                    // row 3 and marks row 1. When the two already match, nothing changes.
                    musicList.get(selectedPosition).setSelected(false);
                    musicList.get(confirmedPosition).setSelected(true);
                    selectedPosition = confirmedPosition;
                }
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        rightText = rootView.findViewById(R.id.right_bt_text);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)rightText.getLayoutParams();
        // The right title button is centred with zero margins and turned into an OK label. Its
        // colours come from a selector, so its enabled state shows.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(0,0,0,0);
        rightText.setLayoutParams(params);
        rightText.setText(R.string.kk_ok);
        ColorStateList colorStateList = context.getResources().getColorStateList(R.color.kk_music_select_right_text_seletor);
        if (null != colorStateList) {
            rightText.setTextColor(colorStateList);
        }
        rightText.setOnClickListener(okClickListener);

        TextView textView = rootView.findViewById(R.id.kk_title_text);
        textView.setText(R.string.kk_add_music);
        textView.setTextColor(titleTextColor);

    }

    /**
     * Sends one page request and returns at once. The callback advances the field this.pageIndex
     * (the parameter shadows it) and posts message 2, so refreshMusicList runs on the handler's
     * thread rather than inside the callback.
     */
    private void loadMusicList(int pageIndex, int pageCount) {
        isPageLoading = true;
        GetVideoMusicListReq req = new GetVideoMusicListReq(context, pageIndex, pageCount, new IHttpCallback<VideoMusicParser>() {
            @Override
            public void onResult(VideoMusicParser object) throws Exception {
                isPageLoading = false;
                totalCount = object.getTotalCount();
                fetchedMusicList.clear();
                fetchedMusicList.addAll(object.getMusicList());
                MusicSelectPop.this.pageIndex ++;
                handler.sendEmptyMessage(2);
            }
        });
        HttpTaskManager.getInstance().submit(req);
    }

    /**
     * Confirms the highlighted row with the listener. -1 is treated as the no-music row, which
     * reports an empty url and path. A row not in state 1 is ignored and the previous confirmation
     * stands. For example, row 4 in state 1 reports its url and getLocalPath(url), and
     * confirmedPosition becomes 4.
     */
    private void reportSelectedMusic() {
        if (selectedPosition == -1) {
            selectedPosition = 0;
            confirmedPosition = 0;
        }
        //无音乐item
        if (selectedPosition == 0) {
            listener.onMusicSelected("", "");
            confirmedPosition = 0;
            return;
        }
        if (musicList.get(selectedPosition).getLoadState() != 1){
            return;
        }
        listener.onMusicSelected(musicList.get(selectedPosition).getUrl(), listener.getLocalPath(musicList.get(selectedPosition).getUrl()));
        confirmedPosition = selectedPosition;
    }

    /**
     * Renders its own list of the rows. lock guards that list while a row is drawn and while rows
     * are re-added.
     */
    private class MusicSelectAdapter extends BaseAdapter{
        List<MusicInfo> items = new ArrayList<>();
        private Object lock = new Object();
        private Context context;
        MusicSelectPopListener listener;

        public MusicSelectAdapter(Context context, MusicSelectPopListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            synchronized (lock) {
                MusicSelectAdapter.ViewHolder holder = null;
                if (null == convertView) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.kk_video_music_list_item, parent, false);
                    holder = new MusicSelectAdapter.ViewHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (MusicSelectAdapter.ViewHolder) convertView.getTag();
                }
                MusicInfo musicInfo = items.get(position);
                if (null != musicInfo) {
                    // Each bind first resets the icon visibility and row background, since a
                    // recycled view still carries the previous row's state.
                    holder.statusImage.setVisibility(View.GONE);
                    holder.lineLayout.setBackgroundColor(ResourceUtil.getColorById(R.color.kk_10EDEDED));
                    holder.nameText.setText(musicInfo.getMusicName());
                    if (TextUtils.isEmpty(musicInfo.getMusicTag())) {
                        holder.tagText.setText("");
                    } else {
                        holder.tagText.setText("#"+musicInfo.getMusicTag());
                    }
                    //0 未下载, 1 已下载, 2 下载中
                    switch (musicInfo.getLoadState()){
                        case 0: {
                            holder.statusImage.setVisibility(View.VISIBLE);
                            holder.statusImage.setImageResource(R.drawable.kk_music_download_bg);
                            holder.statusImage.clearAnimation();
                            break;
                        }
                        case 2: {
                            holder.statusImage.setVisibility(View.VISIBLE);
                            holder.statusImage.setImageResource(R.drawable.kk_music_loading);
                            holder.statusImage.startAnimation(holder.loadingAnimation);
                            break;
                        }
                        case 1: {
                            holder.statusImage.setVisibility(View.GONE);
                            holder.statusImage.setImageResource(0);
                            holder.statusImage.clearAnimation();
                            break;
                        }
                    }
                    // Rows flagged downloaded, as the no-music row is, swap the author text for
                    // the no-music icon, overriding the state icon chosen above.
                    if (musicInfo.isDownloaded()) {
                        holder.statusImage.setVisibility(View.VISIBLE);
                        holder.authorText.setVisibility(View.GONE);
                        holder.statusImage.setImageResource(R.drawable.kk_music_no_music);
                    } else {
                        holder.authorText.setVisibility(View.VISIBLE);
                        holder.authorText.setText(musicInfo.getMusicAuthor());
                    }
                    //item没有下载完成
                    if ((musicInfo.getLoadState() != 1) &&
                            (musicInfo.getLoadState() != 2)) {
                        // Rows in state 0 take this branch even when isSelected is true, so they
                        // are never drawn as selected.
                        holder.nameText.setTextColor(Color.parseColor("#EDEDED"));
                    } else if (musicInfo.isSelected()) {
                        // A selected row gets the check icon in state 1 or the loading icon in
                        // state 2, plus the highlight background.
                        holder.statusImage.setVisibility(View.VISIBLE);
                        //item被选中了
                        holder.nameText.setTextColor(ResourceUtil.getColorById(R.color.kk_ffd630));
                        if (musicInfo.getLoadState() == 1) {
                            holder.statusImage.setImageResource(R.drawable.kk_music_selected);
                        } else if (musicInfo.getLoadState() == 2) {
                            holder.statusImage.setImageResource(R.drawable.kk_music_loading);
                        }
                        holder.lineLayout.setBackgroundResource(R.drawable.kk_bg_ffd630_to_00ff9800);
                    } else {
                        //获取下载状态后显示
                        holder.lineLayout.setBackgroundColor(ResourceUtil.getColorById(R.color.kk_10EDEDED));
                        // An unselected row hides its icon unless it is downloading. Rows flagged
                        // downloaded keep the no-music icon set above.
                        if (!musicInfo.isDownloaded()) {
                            if (musicInfo.getLoadState() == 2) {
                                holder.statusImage.setVisibility(View.VISIBLE);
                                holder.statusImage.setImageResource(R.drawable.kk_music_loading);
                            } else {
                                holder.statusImage.setVisibility(View.GONE);
                                holder.statusImage.setImageResource(0);
                            }
                        } else {
                            holder.statusImage.setVisibility(View.VISIBLE);
                        }

                        holder.nameText.setTextColor(ResourceUtil.getColorById(R.color.kk_EDEDED));
                    }
                }

                return convertView;
            }
        }

        class ViewHolder{
            ImageView statusImage;
            TextView nameText;
            TextView authorText;
            TextView tagText;
            View musicView;
            ImageView lineLayout;
            RotateAnimation loadingAnimation;

            public ViewHolder(View convertView) {
                statusImage = convertView.findViewById(R.id.right_image);
                nameText = convertView.findViewById(R.id.music_name);
                authorText = convertView.findViewById(R.id.music_author);
                tagText = convertView.findViewById(R.id.tag);
                musicView = convertView.findViewById(R.id.music_view);
                lineLayout = convertView.findViewById(R.id.line_layout);

                // One-second infinite spin around the icon centre. It is started only for state-2
                // rows and cleared for states 0 and 1.
                loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                loadingAnimation.setRepeatCount(Animation.INFINITE);
                loadingAnimation.setDuration(1000);
                loadingAnimation.setFillAfter(false);
            }
        }

        /**
         * Replaces the rows with the given list and notifies the list view. A null or empty
         * argument keeps the current rows. Each row is also printed to standard output.
         */
        public void setMusicItems(List<MusicInfo> items) {
            if (items == null || items.size() == 0) {
                return;
            }
            this.items.clear();
            synchronized (lock) {
                this.items.addAll(items);
                for (int i = 0; i < this.items.size(); i++) {
                    System.out.println(this.items.get(i).toString());
                }
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Callbacks the host supplies: preview and playback control, the final choice, closing, and
     * lookups of local download state that refreshMusicList uses to set state 1.
     */
    public interface MusicSelectPopListener{
        void onMusicRemoved(String url);

        void onMusicSelected(String url, String localPath);

        void onMusicPreview(String url);

        void onCancel();

        void onStopPlayback();

        String getLocalPath(String url);

        boolean isMusicDownloaded(String url);
    }

    @Override
    public void onPause() {
        // Clears the animation style and applies it through update(). onResume does not restore
        // it.
        setAnimationStyle(0);
        update();
    }

    @Override
    public void onResume() {

    }


    /**
     * Holds the popup weakly; a message arriving after the popup is gone is dropped. Only what ==
     * 2 is handled, on the looper of the thread that built the popup.
     */
    private static class MyHandler extends Handler {
        private WeakReference<MusicSelectPop> popRef;

        public MyHandler(MusicSelectPop pop) {
            popRef = new WeakReference<MusicSelectPop>(pop);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicSelectPop pop = (MusicSelectPop) popRef.get();
            if (null == pop) {
                return;
            }
            if (msg.what == 2) {
                pop.refreshMusicList();
            }
        }
    }

    /**
     * Merges the latest page. Each fetched row gets state 1 if the listener reports its url
     * downloaded, and 0 otherwise, then is appended. On the first merge selectedPosition is -1, so
     * the no-music row is highlighted and selectedPosition becomes 0. For example, rows 0–10 after
     * page 1 become rows 0–20 after page 2.
     */
    public void refreshMusicList() {
        for (int i = 0; i < fetchedMusicList.size(); i++) {
            if (fetchedMusicList.get(i).getUrl() != null && listener != null
                    && listener.isMusicDownloaded(fetchedMusicList.get(i).getUrl())) {
                fetchedMusicList.get(i).setLoadState(1);
            } else {
                fetchedMusicList.get(i).setLoadState(0);
            }
        }
        musicList.addAll(fetchedMusicList);
        if (selectedPosition != -1) {
            musicList.get(selectedPosition).setSelected(true);
        } else {
            musicList.get(0).setSelected(true);
            selectedPosition = 0;
        }
        adapter.setMusicItems(musicList);
    }

    /**
     * Called when a download completes. It marks the matching row as state 1, redraws only when
     * that state changed, and enables OK when the finished url belongs to the highlighted row.
     */
    public void onMusicDownloadFinished(String url) {
        if (markMusicDownloaded(url)) {
            adapter.setMusicItems(musicList);
        }
        if (url.equals(musicList.get(selectedPosition).getUrl())) {
            rightText.setEnabled(true);
        }
    }

    /**
     * Drops the popup's references to context, root view and listener. Listener calls guarded by a
     * null check then do nothing.
     */
    public void releaseReferences() {
        context = null;
        rootView = null;
        listener = null;
    }
}
