/*
 * Lists the user's locally saved dynamics with their thumbnail, text, time, publish status and
 * upload progress, and lets the user retry or delete them. On create the activity registers with
 * DynamicPublishManager, loads the saved entries and their files, then asks the server for the
 * review state of entries still in state 3. Entries whose returned state is 0, 1 or 2 are deleted
 * locally. Upload callbacks post onto the activity's handler, update the shared progress map and
 * the entry's state, and refresh the adapter, which reads the same list and maps.
 */
package com.galmeto.meshow.discovery;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.bangim.frame.util.Log;
import com.galmeto.basic.util.KKNullCheck;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.NewsMediaSource;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.MeshowUtilActionEvent;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.kkcommon.util.cache.ImageCache;
import com.galmeto.kkcommon.widget.IosContextMenu;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.httpparser.NewsStateParser;
import com.galmeto.meshow.room.sns.req.GetStateByNewIdReq;
import com.galmeto.meshow.room.util.MeshowUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements FileUploadStat so that, after addStat in onCreate, DynamicPublishManager can push
 * upload progress and publish results to this screen.
 */
public class DynamicPublishHistoryActivity extends BaseActivity implements DynamicPublishManager.FileUploadStat {

    /**
     * The adapter reads this list directly, and fetchStates and the delete menu item remove
     * entries from it in place, so each removal is followed by notifyDataSetChanged.
     */
    private List<UserNewsWithId> dynamics;
    /**
     * Filled once in initViews with one entry per loaded dynamic id; getView looks up the current
     * row's id here and reads the first file for the thumbnail and video path.
     */
    private HashMap<Long, List<DynamicFile>> filesByDynamicId = new HashMap<>();
    /**
     * Upload percentage from 0 to 100 per dynamic id, written by onUploadProgress and reset to 0
     * on success or failure; values below 0.1 keep the progress bar hidden.
     */
    private HashMap<Long, Float> progressByDynamicId = new HashMap<>();
    private ListView listView;
    private View emptyView;
    IosContextMenu contextMenu;
    /**
     * Index into dynamics captured at long-press time and read by the delete menu item.
     */
    public int selectedPosition;

    /**
     * Created while the activity is constructed, so runnables posted from upload callbacks run on
     * that thread's looper, where views and the adapter may be touched.
     */
    Handler handler = new Handler();

    private void updateEmptyState() {
        if (dynamics.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void fetchStates() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < dynamics.size(); i++) {
            UserNewsWithId n = dynamics.get(i);
            if (n.state == 3) {
                if (n.news.createTime > 0) {
                    sb.append(n.news.createTime).append(",");
                }
            }
        }
        // No entry is awaiting review, so no request is sent.
        if (sb.length() == 0) {
            return;
        }
        String createTimes = sb.substring(0, sb.length() - 1);
        HttpTaskManager.getInstance().addTask(new GetStateByNewIdReq(this, createTimes, new IHttpCallback<NewsStateParser>() {

            @Override
            public void onResult(NewsStateParser so) {
                if (so.isSuccess()) {
                    HashMap<Long, Integer> states = so.getStateMap();
                    // Walks backwards so removing an entry does not shift the indexes still to be
                    // visited.
                    for (int i = dynamics.size() - 1; i >= 0; i--) {
                        UserNewsWithId n = dynamics.get(i);
                        try {
                            // If the map has no value for this createTime, unboxing the null
                            // throws, the catch skips the entry, and its state is left unchanged.
                            int s = states.get(n.news.createTime);
                            n.state = s;
                            // For 0, 1 or 2 the server's state removes the local record and the
                            // row; any other value is only stored on the entry.
                            if (s == 1 || s == 2 || s == 0) {
                                DynamicPublishManager.getInstance().deleteDynamic(n.id);
                                dynamics.remove(n);
                            }
                        } catch (Exception e) {
                        }
                    }
                    updateEmptyState();
                    adapter.notifyDataSetChanged();
                }
            }
        }));
    }

    private void initViews() {
        // The back button calls super.onBackPressed to bypass this class's override, so only the
        // page event logged here is recorded, not the one in onBackPressed.
        initTitleBar(getString(R.string.kk_my_publish), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicPublishHistoryActivity.super.onBackPressed();
                MeshowUtilActionEvent.insertNormalPage(DynamicPublishHistoryActivity.this, "83", "98");
            }
        }, null);
        initContextMenu();
        listView = findViewById(R.id.dynamic_history_list);
        emptyView = findViewById(R.id.dynamic_no_data);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Remembers which row the context menu will act on.
                selectedPosition = position;
                contextMenu.show();
                return false;
            }
        });
        dynamics = DynamicPublishManager.getInstance().getSavedNews();
        updateEmptyState();

        // Caches each dynamic's files. For newsType 3 with at least one file, fills mediaSource
        // from the first file: the url if it is a video, otherwise the local path, plus its time.
        for (int i = 0; i < dynamics.size(); i++) {
            UserNewsWithId news = dynamics.get(i);
            List<DynamicFile> files = DynamicPublishManager.getInstance().getDynamicFiles(news.id);
            filesByDynamicId.put(dynamics.get(i).id, files);
            if (news.news.newsType == 3) {
                if (files != null && files.size() != 0) {
                    if (news.news.mediaSource == null) {
                        news.news.mediaSource = new NewsMediaSource();
                    }
                    DynamicFile file = files.get(0);
                    NewsMediaSource msource = news.news.mediaSource;
                    msource.name = file.isVideo ? file.url : file.path;
                    msource.timestamp = file.time;
                    msource.selected = file.isVideo;
                }
            }
        }
        // The adapter is attached only after dynamics and filesByDynamicId are filled, because
        // getView reads both.
        listView.setAdapter(adapter);
        fetchStates();
    }

    /**
     * The guard builds the menu only once; later calls reuse it.
     */
    private void initContextMenu() {
        if (contextMenu == null) {
            contextMenu = new IosContextMenu(this);
            contextMenu.addItem(R.string.kk_dynamic_del, R.color.kk_ffb300, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserNewsWithId dyn = dynamics.get(selectedPosition);
                    // Deletion is refused while an entry is in state 3 or 4; the toast explains
                    // why and the entry stays.
                    if (dyn.state == 3) {
                        Util.showToast(getString(R.string.kk_dynamic_checking_cant_del));
                        contextMenu.dismiss();
                    } else if (dyn.state == 4) {
                        Util.showToast(getString(R.string.kk_dynamic_publishing_cant_del));
                        contextMenu.dismiss();
                    } else {
                        // Removes the stored record through the manager, then the in-memory row,
                        // then refreshes the empty view and the list.
                        DynamicPublishManager.getInstance().deleteDynamic(dyn.id);
                        dynamics.remove(dyn);
                        updateEmptyState();
                        adapter.notifyDataSetChanged();
                        contextMenu.dismiss();
                        MeshowUtilActionEvent.insertNormalPage(DynamicPublishHistoryActivity.this, "83", "9102");
                    }
                }
            });
            contextMenu.build();
        }
    }

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return dynamics == null ? 0 : dynamics.size();
        }

        @Override
        public UserNewsWithId getItem(int position) {
            return dynamics.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as its id; the dynamic's own id is not exposed here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Inflates a row only when no recycled view is given, and keeps its child views in a
            // ViewHolder tag for reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(DynamicPublishHistoryActivity.this).inflate(R.layout.kk_my_publish_dynamic_item, parent, false);
                holder.thumbnail = convertView.findViewById(R.id.dynamic_pic);
                holder.picCount = convertView.findViewById(R.id.dynamic_pic_count);
                holder.info = convertView.findViewById(R.id.dynamic_info);
                holder.time = convertView.findViewById(R.id.dynamic_time);
                holder.action = convertView.findViewById(R.id.dynamic_action);
                holder.progress = convertView.findViewById(R.id.dynamic_progress);
                holder.playIcon = convertView.findViewById(R.id.dynamic_play);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final UserNewsWithId item = getItem(position);

            String topic = item.news.brief;
            String content = item.news.getContent();
            SpannableString topicSpannableStr = null;
            // A non-empty brief is formatted as a topic and prepended with two spaces; only the
            // topic part is coloured, so a topicText of length 6 gets the span from 0 to 6.
            if (!TextUtils.isEmpty(topic)) {
                String topicText = Util.formatTopic(topic);
                content = topicText + "  " + content;
                topicSpannableStr = new SpannableString(content);
                topicSpannableStr.setSpan(new ForegroundColorSpan(ResourceUtil.getColorById(R.color.kk_ffb300)),
                        0, topicText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (topicSpannableStr == null) {
                holder.info.setText(content);
            } else {
                holder.info.setText(topicSpannableStr);
            }
            // Resets the thumbnail and thumbPath first because a recycled view may still show a
            // previous row's image.
            holder.thumbnail.setImageResource(R.drawable.kk_dynamic_img_default);
            holder.thumbPath = null;
            if (filesByDynamicId.size() >= 1 && filesByDynamicId.get(item.id).size() > 0) {
                // Types other than 1 decode the first file's local path through ImageCache or a
                // background task; type 1 loads the path through Glide at 150 dp square.
                if (item.news.newsType != 1) {
                    String value = filesByDynamicId.get(item.id).get(0).path;
                    Bitmap thumb = ImageCache.getInstance(DynamicPublishHistoryActivity.this).getBitmap(value);
                    if (thumb == null) {
                        // Records the requested path so onPostExecute applies the bitmap only if
                        // this holder still shows that path; a view recycled for another row
                        // ignores the late result.
                        holder.thumbPath = value;
                        new MyAsyncTask(DynamicPublishHistoryActivity.this) {
                            @Override
                            protected void onPostExecute(Bitmap result) {
                                if (TextUtils.equals(value, holder.thumbPath)) {
                                    holder.thumbnail.setImageBitmap(result);
                                }
                            }
                        }.executeOnExecutor(KKThreadPool.getInstance().getExecutor(), value);
                    } else {
                        holder.thumbnail.setImageBitmap(thumb);
                    }
                } else {
                    String value = filesByDynamicId.get(item.id).get(0).path;
                    GlideUtil.loadImage(holder.thumbnail, value, option -> {
                        option.setSize(Util.dp2px(150.0F), Util.dp2px(150.0F));
                    });
                }
            }
            // Both overlays are hidden first and shown again only when the row's type and file
            // count call for it.
            holder.playIcon.setVisibility(View.GONE);
            holder.picCount.setVisibility(View.GONE);
            if (item.news.newsType == 1) {
                // Image posts with more than one file show the total, so three files display "+3".
                if (filesByDynamicId.get(item.id).size() > 1) {
                    holder.picCount.setVisibility(View.VISIBLE);
                    holder.picCount.setText("+" + filesByDynamicId.get(item.id).size());
                }
            } else {
                holder.picCount.setVisibility(View.GONE);
                if (filesByDynamicId.get(item.id).size() >= 1) {
                    // Only newsType 3 gets the play button, which plays the first file's local
                    // path when it is non-empty.
                    if (item.news.newsType == 3) {
                        holder.playIcon.setVisibility(View.VISIBLE);
                        holder.playIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String path = filesByDynamicId.get(item.id).get(0).path;
                                if (!TextUtils.isEmpty(path)) {
                                    MeshowUtil.playVideo(DynamicPublishHistoryActivity.this, 0, path, null, 3);
                                }
                            }
                        });
                    }
                }
            }
            String timeStr = MeshowUtil.formatTime(DynamicPublishHistoryActivity.this, item.timestamp);
            holder.time.setText(timeStr);
            holder.action.setTextColor(ResourceUtil.getColorById(R.color.kk_999999));
            holder.action.setVisibility(View.VISIBLE);
            // state: 0 waiting, 3 checking, 4 uploading, 5 failed (retry)
            if (item.state != 3 &&
                    item.state != 4) {
                if (DynamicPublishManager.getInstance().isFlagged(item.id)) {
                    Log.debug("hsw", "waiting +" + item.id);
                    item.state = 0;
                } else
                    item.state = 5;
            }
            // Clears the listener left by a recycled row; only state 5 installs a new one below.
            holder.action.setOnClickListener(null);
            holder.action.setClickable(false);
            if (item.state == 3) {
                holder.action.setText(R.string.kk_dynamic_checking);
            } else if (item.state == 5) {
                holder.action.setTextColor(ResourceUtil.getColorById(R.color.kk_ffb300));
                holder.action.setText(R.string.kk_dynamic_publish_retry);
                holder.action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry marks the entry as uploading, or as waiting when the manager is
                        // already publishing, then queues it with addPublish and redraws.
                        item.state = 4;
                        if (DynamicPublishManager.getInstance().publishing) {
                            item.state = 0;
                        }
                        DynamicPublishManager.getInstance().addPublish(item);
                        notifyDataSetChanged();
                    }
                });
            } else if (item.state == 0) {
                holder.action.setText(R.string.kk_dynamic_waiting);
            } else if (item.state == 4) {
                holder.action.setText(R.string.kk_dynamic_uploading);
            }
            Float p = progressByDynamicId.get(item.id);
            // Once progress reaches 0.1 the bar replaces the action text; 512 of 1024 bytes gives
            // 50.0 and setProgress(50).
            if (p != null && p >= 0.1) {
                holder.action.setVisibility(View.GONE);
                holder.progress.setVisibility(View.VISIBLE);
                holder.progress.setProgress(p.intValue());
            } else {
                holder.progress.setVisibility(View.GONE);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView thumbnail;
            TextView picCount;
            TextView info;
            TextView action;
            TextView time;
            ProgressBar progress;
            ImageView playIcon;
            String thumbPath;
        }
    };


    @Override
    public void onUploadProgress(final Long process, final Long max, final Long dynamicId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressByDynamicId.put(dynamicId, process * 1.0f / max * 100);

                UserNewsWithId news = findDynamicById(dynamicId);
                if (news != null) {
                    news.state = 4;
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onPublishFailure(final Long dynamicId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (dynamicId != null) {
                    progressByDynamicId.put(dynamicId, 0f);
                    UserNewsWithId news = findDynamicById(dynamicId);
                    if (news != null) {
                        news.state = 0;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onPublishSuccess(final Long dynamicId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressByDynamicId.put(dynamicId, 0f);
                UserNewsWithId news = findDynamicById(dynamicId);
                if (news != null) {
                    news.state = 3;
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onUploadFailure(Throwable error, JSONObject content) {

    }

    @Override
    public void onBackPressed() {
        // Logs the page event after the default back handling.
        super.onBackPressed();
        MeshowUtilActionEvent.insertNormalPage(this, "83", "97");
    }

    @Override
    public void onUploadSuccess(JSONObject response) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers as listener and context before initViews fills dynamics, and calls
        // resumePublish last, so updates it triggers find the list already loaded.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_dynamic_publish_history);
        DynamicPublishManager.getInstance().addStat(this);
        DynamicPublishManager.getInstance().pushContext(this);
        initViews();
        DynamicPublishManager.getInstance().resumePublish();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the manager and drops pending runnables so none touch the list or views
        // after destruction.
        super.onDestroy();
        DynamicPublishManager.removeListener(this);
        DynamicPublishManager.detachContext(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MeshowUtilActionEvent.insertNormalPage(this, "83", "99");
    }

    /**
     * Linear search by dynamic id; returns null when the entry is not in the list, for example
     * after deletion.
     */
    public UserNewsWithId findDynamicById(long dynamicId) {
        for (int i = 0; i < dynamics.size(); i++) {
            if (dynamics.get(i).id == dynamicId) {
                return dynamics.get(i);
            }
        }
        return null;
    }

    /**
     * Decodes a thumbnail file off the main thread. A weak reference lets the activity be
     * collected while the task runs; if it is gone, the bitmap is returned but not cached.
     */
    static class MyAsyncTask extends AsyncTask<String, Integer, Bitmap> {

        WeakReference<DynamicPublishHistoryActivity> activityRef;

        public MyAsyncTask(DynamicPublishHistoryActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Bitmap doInBackground(final String... params) {
            File f = new File(params[0]);
            Bitmap bitmap = null;
            // For a missing file, null is returned, and the row's onPostExecute passes null to
            // setImageBitmap if the path still matches.
            if (f.exists()) {
                bitmap = Util.decodeBitmap(params[0]);
                final Bitmap finalBitmap = bitmap;
                KKNullCheck.ifNotNull(activityRef.get(), activity -> {
                    ImageCache.getInstance(activity).putBitmap(params[0], finalBitmap);
                });
            }

            return bitmap;
        }
    }


}
