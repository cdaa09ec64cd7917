/*
 * Shows an emoji panel built from the image files listed under the kktv/new_emo_large assets
 * folder. EmoPagerAdapter splits the files into pages of 28 cells: 27 emoji and a trailing delete
 * key. Each page is a 7-column GridView inside a ViewPager, with one dot per page in a row below.
 * EmoAdapter decodes each emoji bitmap off the main thread and stores it in bitmapCache, which all
 * pages share. Cell clicks pass a file name, or "emo_delete", to the EmoClickListener. Showing and
 * hiding go through MyHandler, which also notifies the state listener.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.KKThreadPool;
import com.galmeto.kkcommon.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class RoomEmoView extends LinearLayout {
    private final String TAG = RoomEmoView.class.getSimpleName();
    private Context context;
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private EmoPagerAdapter pagerAdapter;
    private int currentPage;
    /**
     * The pager and dot row heights add up to the view's own height. At a density of 3 that is
     * (132 + 5) * 3 = 411px, and the 8dp bottom padding is counted inside that total.
     */
    private final int pagerHeightDp = 132;
    private final int dotsHeightDp = 5;

    private EmoClickListener clickListener;
    private IEmoHideAndShowListener stateListener;

    /**
     * The cache is keyed by EmoAdapter's global cell position and shared by every page's adapter.
     * A bitmap decoded once is reused when a page's cell is drawn again.
     */
    private SparseArray<Bitmap> bitmapCache = new SparseArray<>();
    /**
     * MyHandler holds the view only weakly, so pending messages do not keep a detached panel
     * alive.
     */
    private MyHandler handler = new MyHandler(this);

    public RoomEmoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private ImageView getIdxLayoutDot() {
        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (4 * Global.DENSITY), 0, (int) (4 * Global.DENSITY), 0);
        imageView.setLayoutParams(params);
        return imageView;
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        // The panel starts GONE. Message 1 sent to MyHandler makes it visible.
        setVisibility(View.GONE);
        setBackgroundColor(Color.WHITE);
        setPadding(0, 0, 0, (int) (8 * Global.DENSITY));
        setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) ((pagerHeightDp + dotsHeightDp) * Global.DENSITY)));

        viewPager = new ViewPager(context);
        viewPager.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (pagerHeightDp * Global.DENSITY)));
        addView(viewPager);

        dotsLayout = new LinearLayout(context);
        dotsLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) (dotsHeightDp * Global.DENSITY)));
        dotsLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(dotsLayout);

        pagerAdapter = new EmoPagerAdapter(context);
        viewPager.setAdapter(pagerAdapter);
        // One dot is added per page. If the asset listing failed or was empty, the page count is 0
        // and no dots are created.
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            ImageView imageView = this.getIdxLayoutDot();
            // The first dot starts as selected, matching the pager's initial page 0.
            if (i == 0) {
                imageView.setImageResource(R.drawable.emo_dot_selected);
            } else {
                imageView.setImageResource(R.drawable.emo_dot_normal);
            }
            dotsLayout.addView(imageView);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Uses currentPage, the previous selection, to reset that dot before currentPage
                // is updated. The guard skips the drawable swap when no dot exists for the new
                // position.
                if (dotsLayout.getChildCount() > position) {
                    // 设置当前选中的pageItem
                    ((ImageView) dotsLayout.getChildAt(position)).setImageResource(R.drawable.emo_dot_selected);
                    // 恢复上次pageItem状态
                    ((ImageView) dotsLayout.getChildAt(currentPage)).setImageResource(R.drawable.emo_dot_normal);
                }
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    public void setEmoClickListener(EmoClickListener listener) {
        this.clickListener = listener;
    }

    public void setEmoStateListener(IEmoHideAndShowListener listener) {
        this.stateListener = listener;
    }

    private class EmoPagerAdapter extends PagerAdapter {
        private final String tag = "EmoPagerAdapter";

        private Context context;
        private int pageCount;
        private String[] emoFiles;
        private ArrayList<GridView> pages = new ArrayList<>();

        EmoPagerAdapter(Context cxt) {
            this.context = cxt;
            int count = 0;
            try {
                // An IOException leaves pageCount at 0, so the pager shows no pages. A null
                // listing is treated as zero files.
                emoFiles = cxt.getResources().getAssets().list("kktv/new_emo_large");
                if (emoFiles != null) {
                    count = emoFiles.length;
                }
                Log.logDoTaskMsgIn(tag, "count=" + count);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            if (count == 0) {
                return;
            }
            // 每页末尾留一个删除键
            int totalCount = count + (count / 28) + 1;
            int remainder = totalCount % 28;
            pageCount = totalCount / 28;
            if (remainder != 0) {
                pageCount++;
            }
            Log.logVerbose(tag, "pageCount = " + pageCount);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            Log.logVerbose(tag, "destroyItem:" + position);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            Log.logVerbose(tag, "instantiateItem:" + position);
            // Pages are cached in the list in the order they were created and looked up by
            // position. A cached page is returned without being added to the container again.
            GridView page = null;
            if (position < pages.size())
                page = pages.get(position);

            if (page != null) {
                return page;

            }
            page = new GridView(context);
            page.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            page.setSelector(R.drawable.emo_grid_selector);
            // Seven columns across 28 cells give a grid of 4 rows.
            page.setNumColumns(7);
            int padding = (int) (8 * Global.DENSITY);
            page.setPadding(padding, padding, padding, 0);

            final EmoAdapter adapter = new EmoAdapter(context, emoFiles, position);
            page.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int idx, long l) {
                    // getItem never returns null, so any tapped cell reaches the listener. Blank
                    // cells on a short last page report "emo_delete".
                    String fileName = adapter.getItem(idx);
                    Log.logDoTaskMsgIn(tag, "onItemClick->" + fileName);
                    if (fileName != null) {
                        if (clickListener != null) {
                            clickListener.onEmoClick(fileName);
                        }
                    } else {
                        Log.logError(tag, "onItemClick-get fileName null");
                    }
                }
            });
            page.setAdapter(adapter);
            ((ViewPager) container).addView(page);
            pages.add(page);

            return page;
        }
    }

    /**
     * Covers one page. It always reports 28 cells, and its list holds at most 27 file names plus
     * "emo_delete".
     */
    private class EmoAdapter extends BaseAdapter {
        private final String tag = EmoAdapter.class.getSimpleName();
        private ArrayList<String> emoFiles = new ArrayList<>();
        private int page;
        private Context context;
        private final static int pageSize = 28;
        private int count;

        EmoAdapter(Context cxt, String[] files, int page) {
            this.context = cxt;
            this.page = page;
            // 每页27个表情加一个删除键
            int end = (page + 1) * pageSize - page;
            int start = page * pageSize - page;
            for (int i = start; i < end; i++) {
                if (end - 1 == i) {
                    emoFiles.add("emo_delete");
                } else {
                    if (i >= 0 && i < files.length) {
                        emoFiles.add(files[i]);
                    } else {
                        // On a short last page the loop stops at the first missing file, before
                        // reaching end - 1. No "emo_delete" entry is added to the list, and
                        // getView still draws the key at cell 27.
                        break;
                    }
                }
            }

            // Fixed at 28, so every grid shows four full rows even when the list is shorter.
            count = pageSize;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public String getItem(int position) {
            // Any position outside the list, such as cell 27 on a short page or a blank cell, is
            // answered with "emo_delete".
            if (position >= 0 && position < emoFiles.size()) {
                return emoFiles.get(position);
            }
            return "emo_delete";
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The cache key steps by 28 per page, not by 27 like the file index. Page 1, cell 0
            // gets key 28 while showing file 27, so each cell still gets its own key.
            final int globalPosition = page * pageSize + position;
            ImageView imageView = null;
            // New cells are pinned to 30dp on both sides, for example 90px at a density of 3.
            if (convertView == null) {
                imageView = new ImageView(context);
                int width = (int) (30 * Global.DENSITY);
                imageView.setMaxHeight(width);
                imageView.setMinimumHeight(width);
                imageView.setMaxWidth(width);
                imageView.setMinimumWidth(width);
            } else {
                imageView = (ImageView) convertView;
            }

            // The last cell is always the delete drawable, whether or not the list has an
            // "emo_delete" entry.
            if (position == count - 1) {
                imageView.setVisibility(VISIBLE);
                imageView.setImageResource(R.drawable.emo_delete);
                return imageView;
            }

            final ImageView finalImageView = imageView;
            if (position < emoFiles.size()) {
                imageView.setVisibility(VISIBLE);
                final String emoPath = "kktv/new_emo_large/" + emoFiles.get(position);
                // The cache is used when it holds a live bitmap. Otherwise the asset is decoded on
                // the shared thread pool, and the result is applied back on the main thread.
                if (bitmapCache.get(globalPosition) == null || bitmapCache.get(globalPosition).isRecycled()) {
                    new AsyncTask<String, Void, Bitmap>() {
                        @Override
                        protected Bitmap doInBackground(String... params) {
                            String path = params[0];
                            if (TextUtils.isEmpty(path)) {
                                return null;
                            }

                            Bitmap bitmap = null;
                            try {
                                // The stream is closed in finally. Exceptions and OutOfMemoryError
                                // are both caught, and in either case the task returns null.
                                InputStream in = context.getAssets().open(path);
                                try {
                                    bitmap = BitmapFactory.decodeStream(in);
                                } finally {
                                    in.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }

                            return bitmap;
                        }

                        @Override
                        protected void onPostExecute(Bitmap bitmap) {
                            if (bitmap != null) {
                                bitmapCache.put(globalPosition, bitmap);
                            }
                            // A null result is still applied, which clears the ImageView rather
                            // than leaving its earlier image.
                            finalImageView.setImageBitmap(bitmap);
                        }
                    }.executeOnExecutor(KKThreadPool.getInstance().getExecutor(), emoPath);
                } else {
                    imageView.setImageBitmap(bitmapCache.get(globalPosition));
                }
            } else {
                // Cells beyond the page's files stay in the grid as INVISIBLE space, so the layout
                // does not shift.
                imageView.setVisibility(View.INVISIBLE);
            }

            return imageView;
        }

    }

    public interface EmoClickListener {
        void onEmoClick(String fileName);
    }

    public interface IEmoHideAndShowListener {
        void onEmoHide();

        void onEmoShow();
    }

    /**
     * Static, so it holds no implicit reference to the view. The view is reached only through the
     * weak reference.
     */
    private static class MyHandler extends Handler {
        private WeakReference<RoomEmoView> viewRef;

        public MyHandler(RoomEmoView view) {
            viewRef = new WeakReference<RoomEmoView>(view);
        }

        /**
         * Overriding dispatchMessage instead of handleMessage sends every message through this
         * switch. When the view has been collected, the message is dropped.
         */
        @Override
        public void dispatchMessage(Message msg) {
            RoomEmoView emoView = viewRef.get();
            if (emoView == null) {
                return;
            }
            // what 1 shows the panel and calls onEmoShow. what 2 hides it and calls onEmoHide.
            // Other values are ignored.
            switch (msg.what) {
                case 1:
                    emoView.setVisibility(View.VISIBLE);
                    if (emoView.stateListener != null) {
                        emoView.stateListener.onEmoShow();
                    }
                    break;
                case 2:
                    emoView.setVisibility(View.GONE);
                    if (emoView.stateListener != null) {
                        emoView.stateListener.onEmoHide();
                    }
                    break;
            }
        }
    }

}
